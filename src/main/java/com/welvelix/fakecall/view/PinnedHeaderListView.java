/*
 * List view that draws one extra header view pinned over the top of its rows. The header's state
 * and contents come from the adapter, which must be a PinnedHeaderAdapter. The header is not a
 * child of the list: onMeasure measures it with the list's specs, and onLayout places it at the
 * top and refreshes it. dispatchDraw then paints it after the rows. updatePinnedHeader takes the
 * first visible position and picks a hidden, fixed or pushed-up placement.
 */
package com.welvelix.fakecall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private PinnedHeaderAdapter pinnedAdapter;

    private int headerWidth;

    private int headerHeight;

    private View pinnedHeaderView;

    private boolean headerVisible;

    public PinnedHeaderListView(final Context context) {
        super(context);
    }

    public PinnedHeaderListView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinnedHeaderListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing until a header view is set. State 0 hides the header, 1 pins it fully opaque at
     * the top, and 2 slides it up with the first child. Any other state leaves headerVisible as it
     * was.
     */
    public final void updatePinnedHeader(final int firstVisiblePosition) {
        if (pinnedHeaderView == null) {
            return;
        }
        final int state = pinnedAdapter.getPinnedHeaderState(firstVisiblePosition);
        switch (state) {
            case 0:
                headerVisible = false;
                break;

            case 1: {
                final int alpha = 255;
                pinnedAdapter.configurePinnedHeader(pinnedHeaderView, firstVisiblePosition, alpha);
                // Relayout happens only when the header has actually moved, which avoids a layout
                // pass on every call.
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            }

            case 2:
                // Push the header up and fade it as the first visible child scrolls away
                final View nextSectionView = getChildAt(0);
                int top = 0;
                int alpha = 255;
                final int sectionBottom = nextSectionView.getBottom();
                final int currentHeaderHeight = pinnedHeaderView.getHeight();
                // Example: with a header 40 px tall and the first child's bottom at 30, top = -10
                // and alpha = 255 * 30 / 40 = 191. Once that bottom is at 40 or more, the header
                // stays at 0 and fully opaque.
                if (sectionBottom < currentHeaderHeight) {
                    top = sectionBottom - currentHeaderHeight;
                    alpha = 255 * (top + currentHeaderHeight) / currentHeaderHeight;
                }
                pinnedAdapter.configurePinnedHeader(pinnedHeaderView, firstVisiblePosition, alpha);
                if (pinnedHeaderView.getTop() != top) {
                    pinnedHeaderView.layout(0, top, headerWidth, headerHeight + top);
                }
                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows, using the list's drawing time, so the header overlaps the
            // first item.
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            final int firstVisiblePosition = getFirstVisiblePosition();
            updatePinnedHeader(firstVisiblePosition);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException for any non-null adapter that does not implement
        // PinnedHeaderAdapter.
        pinnedAdapter = (PinnedHeaderAdapter)adapter;
    }

    public void setPinnedHeaderView(final View pinnedHeaderView) {
        this.pinnedHeaderView = pinnedHeaderView;
        if (this.pinnedHeaderView != null) {
            // Edge fading is turned off while a header is set, so no fade is drawn at the list's
            // top under it. requestLayout then measures and places the new header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
}
