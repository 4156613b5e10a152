/*
 * Forwards any click to the title-bar activity's right-click handler, whatever view was clicked.
 */
package com.welvelix.common.tab;

import android.view.View;

final class RightButtonClickListener implements View.OnClickListener {

    final TitleBarActivity titleBar;
    
    RightButtonClickListener(TitleBarActivity titleBar) {
        this.titleBar = titleBar;
    }
    
    @Override
    public final void onClick(View v) {
        titleBar.onRightClick();
    }
}
