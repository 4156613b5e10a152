/*
 * Clickable list row that shows a title, an optional icon and a selectable background, and reports
 * clicks through ClickableItem.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.DrawableRes;
import com.welvelix.common.IdRes;
import com.welvelix.common.LayoutRes;

public final class TextOperationItem extends ClickableItem {

    private String titleText;
    private boolean showIcon;
    private TextView textView;
    
    public TextOperationItem(Context context, int id, String titleText) {
        this(context, id, titleText, true);
    }

    public TextOperationItem(Context context, int id, String titleText, boolean showIcon) {
        super(context, id);
        
        this.titleText = titleText;
        this.showIcon = showIcon;
        
        textView = (TextView) findViewById(IdRes.th_tv_list_item_text);
    }

    @Override
    protected final int getLayout() {
        return LayoutRes.th_thinklist_item_view_text_operation;
    }

    @Override
    protected final void bindData() {
        // super.bindData registers the row's click listener; without it, clicks are not reported.
        super.bindData();
        textView.setText(titleText);
        setBackgroundResource(DrawableRes.th_list_item_select);
        // GONE also removes the icon's space; when showIcon is true the icon stays as the layout
        // defines it.
        if (!showIcon) {
            findViewById(IdRes.th_iv_icon).setVisibility(View.GONE);
        }        
    }
    
    public final void setTitleText(String title) {
        titleText = title;
        // Keeps titleText in step with the view, so a later bindData shows the new title.
        textView.setText(titleText);
    }
    
    
}
