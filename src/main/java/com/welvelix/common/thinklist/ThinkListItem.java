package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelix.common.ColorRes;
import com.welvelix.common.Logger;

/**
 * Base class for the items of the ThinkList.
 * Only derived classes can be used.
 *
 */
public abstract class ThinkListItem extends LinearLayout {

    private static final Logger logger = new Logger(ThinkListItem.class.getSimpleName());

    private View divider;
    
    private int position;
    
    public ThinkListItem(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayout(), this);
    }
    
    int getPosition() {
        return position;
    }
    
    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Bind the desired data to this item.
     */
    protected abstract void bindData();

    /**
     * Gets the layout ID to be inflated into this item.
     * @return An integer which is a valid layout ID in R.
     */
    protected abstract int getLayout();

    public void setDividerVisible(boolean visible) {
        if (visible) {
            // The divider is created lazily once and then appended after the inflated content, so
            // it sits at the bottom.
            if (divider == null) {
                divider = new View(getContext());
                divider.setBackgroundColor(getContext().getResources().getColor(
                        ColorRes.th_thinklist_divider));
                // One pixel tall, filling the item's width.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, 1);
                divider.setLayoutParams(params);
                addView(divider);
            }
            divider.setVisibility(View.VISIBLE);
        } else {
            if (divider != null) {
                // Gone rather than invisible, so a hidden divider takes no space.
                divider.setVisibility(View.GONE);
            }
        }
        // Visibility changes alter height, so the item is laid out again.
        requestLayout();
        invalidate();
    }
}
