package com.welvelix.common.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A general list view.
 *
 */
public class ThinkList extends LinearLayout {

    private ThinkListAdapter adapter;

    public ThinkList(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ThinkList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ThinkListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the height with the UNSPECIFIED mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Give the ThinkList a complete ThinkListAdapter at setup. Never add ThinkListItem directly
     * to a ThinkList.
     * @param adapter The child ThinkListAdapter to be set to this ThinkList.
     */
    public void setAdapter(ThinkListAdapter adapter) {
        this.adapter = adapter;
        // Links the adapter back to this list; an adapter reused on another list keeps only the
        // latest one.
        adapter.list = this;
        // Replaces any previous children, so calling setAdapter again rebuilds the list from the
        // adapter.
        removeAllViewsInLayout();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ThinkListItem item = adapter.getItemView(i);
            // Positions follow adapter order, from 0 to count minus 1.
            item.setPosition(i);
            addView(item, i);
        }
    }
}
