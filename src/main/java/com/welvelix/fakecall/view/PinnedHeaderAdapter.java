package com.welvelix.fakecall.view;

import android.view.View;

/**
 * Adapter side of PinnedHeaderListView.
 */
public interface PinnedHeaderAdapter {
    /**
     * 0 hides the pinned header, 1 pins it at the top, 2 pushes it up as the section ends.
     */
    int getPinnedHeaderState(int position);

    /**
     * Binds the header view to the section of position, drawn with the given alpha (0-255).
     */
    void configurePinnedHeader(View header, int position, int alpha);
}
