package com.welvelix.fakecall.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Runs when the triggered handle has slid out. Holding keeps both handles at the slid-out offset
 * for a second; otherwise they are reset at once and fade back in. Either way the slidingTab's
 * animationListener resets everything at the end.
 */
final class TabSlideEndListener implements Animation.AnimationListener {
    private final SlidingTab slidingTab;

    private final boolean holdAfterTrigger;

    /**
     * dx and dy give the offset at which the hold animation keeps the handles.
     */
    private final int dx;

    private final int dy;

    TabSlideEndListener(final SlidingTab slidingTab, final boolean holdAfterTrigger, final int dx,
            final int dy) {
        this.slidingTab = slidingTab;
        this.holdAfterTrigger = holdAfterTrigger;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        final Animation anim;
        if (holdAfterTrigger) {
            // Moving from dx,dy to dx,dy freezes the handles at the slid-out offset for 1000ms,
            // and fill-after keeps them there.
            anim = new TranslateAnimation(dx, dx, dy, dy);
            anim.setDuration(1000);
            anim.setFillAfter(true);
            // Cleared at the start of the hold rather than at its end, so touches are intercepted
            // again while the handles hold.
            slidingTab.animating = false;
        } else {
            // The handles fade from half to full opacity over 250ms.
            anim = new AlphaAnimation(0.5f, 1.0f);
            anim.setDuration(250);
            // Reset first: reset clears animations, so it must precede the fade.
            slidingTab.resetHandles();
        }
        anim.setAnimationListener(slidingTab.animationListener);
        // One instance for all four views; it only holds or fades them, so the end fires once.
        slidingTab.leftHandle.startAnimation(anim, anim);
        slidingTab.rightHandle.startAnimation(anim, anim);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
