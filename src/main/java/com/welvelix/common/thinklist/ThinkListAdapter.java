package com.welvelix.common.thinklist;

import java.util.LinkedList;
import java.util.List;

/**
 * Children adapter for the ThinkList.
 *
 */
public final class ThinkListAdapter {

    /**
     * Holds a list of ThinkListItem that will be added to the ThinkList being managed.
     */
    protected List items;
    
    /**
     * The ThinkList this adapter is managing.
     */
    ThinkList list = null;

    /**
     * After the constructor, the caller should add the desired ThinkListItem into it.
     */
    public ThinkListAdapter() {
        items = new LinkedList();
    }

    public ThinkListAdapter(List items) {
        // Uses the given list as is, so later changes to it appear in the next setAdapter.
        this.items = items;
    }

    private boolean dividerEnabled = true;

    public int getCount() {
        return items.size();
    }

    public ThinkListItem getItem(int index) {
        // Only the upper bound is checked; a negative index still throws from the list.
        if (index >= items.size()) {
            return null;
        }
        return (ThinkListItem) items.get(index);
    }

    public ThinkListItem getItemView(int index) {
        ThinkListItem item = (ThinkListItem) items.get(index);
        // Binds data each time the view is fetched, so setAdapter rebinds every item.
        item.bindData();
        // Only the last item hides its divider; for 3 items, indices 0 and 1 show one and index 2
        // does not.
        if ((index < items.size() - 1) && dividerEnabled) {
            item.setDividerVisible(true);
        } else {
            item.setDividerVisible(false);
        }
        return item;
    }
}
