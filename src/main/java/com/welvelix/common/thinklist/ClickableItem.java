/*
 * List item that registers itself as its own click listener when bound and reports clicks on
 * itself to an ItemClickListener, passing the id given at construction.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;

public abstract class ClickableItem extends ThinkListItem implements View.OnClickListener {

    protected ItemClickListener clickListener = null;
    
    public ClickableItem(Context context, int id) {
        super(context);
        setId(id);
    }
    
    @Override
    protected void bindData() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from child views routed here are ignored.
        if ((v == this) && (clickListener != null)) {
            clickListener.onItemClick(getId());
        }
    }
    
    public void setThinkItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
