/*
 * Repaints the owning activity's tab indicators each time the selected tab changes.
 */
package com.welvelix.common.tab;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {

    final TabHostActivity activity;
    
    TabChangeListener(TabHostActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onTabChanged(String tabId) {
        activity.updateTabIcons();
    }
}
