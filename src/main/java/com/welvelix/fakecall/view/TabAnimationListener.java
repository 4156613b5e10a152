package com.welvelix.fakecall.view;

import android.view.animation.Animation;

/**
 * Ends the post-trigger animation: both handles go back to their place and touches are
 * intercepted again.
 */
final class TabAnimationListener implements Animation.AnimationListener {
    private final SlidingTab slidingTab;

    TabAnimationListener(final SlidingTab slidingTab) {
        this.slidingTab = slidingTab;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Handles are reset before animating is cleared, so touches are intercepted again only
        // once both are back in place.
        slidingTab.resetHandles();
        slidingTab.animating = false;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
