package com.welvelix.fakecall.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One handle of SlidingTab: the grabbable tab, the bar (with the hint text) that trails behind it
 * and the target marking the trigger point. alignment is 0 (left), 1 (right), 2 (top) or 3
 * (bottom); alignmentValue is the parent edge the tab is laid out against, in the parent's own
 * coordinates.
 */
final class SlidingTabHandle {
    /**
     * Fraction of the parent's size where the target sits, matching SlidingTab's thresholds.
     */
    private static final float THRESHOLD = 2.0f / 3.0f;

    final ImageView tab;

    final TextView text;

    final ImageView target;

    int alignment;

    /**
     * Set by layout: 0 for left and top, the parent's width or height for right and bottom.
     */
    int alignmentValue;

    /**
     * 0 normal, 1 pressed (grabbed), 2 active (triggered).
     */
    private int currentState;

    SlidingTabHandle(final ViewGroup parent, final int tabResId, final int barResId) {
        tab = new ImageView(parent.getContext());
        tab.setBackgroundResource(tabResId);
        tab.setScaleType(ImageView.ScaleType.CENTER);
        tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        text = new TextView(parent.getContext());
        text.setBackgroundResource(barResId);
        text.setTextColor(Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        // The bar's final size is set exactly later by layoutText.
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        target = new ImageView(parent.getContext());
        target.setScaleType(ImageView.ScaleType.CENTER);
        target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The target starts hidden; reset and hideTarget hide it again.
        target.setVisibility(View.INVISIBLE);

        // Target first so the tab and bar draw over it
        parent.addView(target);
        parent.addView(tab);
        parent.addView(text);
    }

    void setIcon(final int resId) {
        tab.setImageResource(resId);
    }

    void setTabResource(final int resId) {
        tab.setBackgroundResource(resId);
    }

    void setBarResource(final int resId) {
        text.setBackgroundResource(resId);
    }

    void setTargetResource(final int resId) {
        target.setImageResource(resId);
    }

    void setHintText(final int resId) {
        text.setText(resId);
    }

    /**
     * Puts currentState back onto the views without changing it.
     */
    void updateDrawableStates() {
        setState(currentState);
    }

    /**
     * Pressed maps to state_pressed and active to state_selected on the tab and bar drawables.
     */
    void setState(final int state) {
        // Pressed and selected never hold together, and any state other than 1 or 2 clears both.
        tab.setPressed(state == 1);
        text.setPressed(state == 1);
        tab.setSelected(state == 2);
        text.setSelected(state == 2);
        currentState = state;
    }

    /**
     * Back to the laid-out place: undoes drag offsets and clears any animation.
     */
    void reset() {
        setState(0);
        text.setVisibility(View.VISIBLE);
        tab.setVisibility(View.VISIBLE);
        target.setVisibility(View.INVISIBLE);
        // Only the axis of the alignment is moved; the offset on the other axis stays 0.
        final boolean horizontal = alignment == 0 || alignment == 1;
        // dx brings the tab's aligned edge back to alignmentValue. Example: right-aligned in a
        // 480px parent and dragged 100px left, the tab's right edge is 380, so dx = 100.
        final int dx = horizontal ? (alignment == 0 ? alignmentValue - tab.getLeft()
                : alignmentValue - tab.getRight()) : 0;
        final int dy = horizontal ? 0 : (alignment == 2 ? alignmentValue - tab.getTop()
                : alignmentValue - tab.getBottom());
        if (horizontal) {
            // Bar and tab get the same offset, so the bar keeps trailing the tab.
            text.offsetLeftAndRight(dx);
            tab.offsetLeftAndRight(dx);
        } else {
            text.offsetTopAndBottom(dy);
            tab.offsetTopAndBottom(dy);
        }
        // Clearing drops any fill-after hold. TabSlideEndListener calls reset before it starts its
        // fade, so the fade is not cleared.
        text.clearAnimation();
        tab.clearAnimation();
        target.clearAnimation();
    }

    void hideTarget() {
        target.clearAnimation();
        target.setVisibility(View.INVISIBLE);
    }

    void measure() {
        // UNSPECIFIED lets tab and bar report their natural size; layout reads the tab's measured
        // size.
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tab.measure(unspecified, unspecified);
        text.measure(unspecified, unspecified);
    }

    /**
     * Places the tab against the parent edge given by alignment. The bar is one parent size long
     * and lies just outside that edge, so it only shows, trailing the tab, while the tab is
     * dragged in. The target sits where the tab reaches SlidingTab's trigger threshold.
     */
    void layout(final int l, final int t, final int r, final int b, final int alignment) {
        // Must run after measure, because it reads the tab's measured size.
        this.alignment = alignment;
        final int handleWidth = tab.getMeasuredWidth();
        final int handleHeight = tab.getMeasuredHeight();
        final Drawable targetDrawable = target.getDrawable();
        // With no target drawable, or a drawable with no intrinsic size (-1), the target is 0 by
        // 0.
        final int targetWidth = targetDrawable != null
                ? Math.max(0, targetDrawable.getIntrinsicWidth()) : 0;
        final int targetHeight = targetDrawable != null
                ? Math.max(0, targetDrawable.getIntrinsicHeight()) : 0;
        final int parentWidth = r - l;
        final int parentHeight = b - t;

        if (alignment == 0 || alignment == 1) {
            // The tab is centered vertically, and an odd leftover pixel goes below it. Example:
            // parent 100, handle 41 gives top 29 and bottom 70.
            final int top = (parentHeight - handleHeight) / 2;
            final int bottom = top + handleHeight;
            final int targetTop = (parentHeight - targetHeight) / 2;
            if (alignment == 0) {
                tab.layout(0, top, handleWidth, bottom);
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // The bar is one parent width long and lies left of x = 0, where the tab starts.
                layoutText(-parentWidth, top, 0, bottom);
                // Example: parentWidth 480, targetWidth 60, handleWidth 80 gives 320 - 60 + 40 =
                // 300.
                final int targetLeft = (int)(THRESHOLD * parentWidth) - targetWidth
                        + handleWidth / 2;
                target.layout(targetLeft, targetTop, targetLeft + targetWidth,
                        targetTop + targetHeight);
                alignmentValue = 0;
            } else {
                tab.layout(parentWidth - handleWidth, top, parentWidth, bottom);
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The bar is one parent width long and starts at the parent's right edge.
                layoutText(parentWidth, top, parentWidth + parentWidth, bottom);
                // Mirror of the left case, measured from the right edge.
                final int targetLeft = (int)((1.0f - THRESHOLD) * parentWidth) - handleWidth / 2;
                target.layout(targetLeft, targetTop, targetLeft + targetWidth,
                        targetTop + targetHeight);
                alignmentValue = parentWidth;
            }
        } else {
            // For top and bottom alignment the tab is centered horizontally.
            final int left = (parentWidth - handleWidth) / 2;
            final int right = left + handleWidth;
            final int targetLeft = (parentWidth - targetWidth) / 2;
            if (alignment == 2) {
                tab.layout(left, 0, right, handleHeight);
                text.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // The bar is as wide as the tab and lies one parent height above the top edge.
                layoutText(left, -parentHeight, right, 0);
                // Example: parentHeight 600, handleHeight 90, targetHeight 50 gives 400 + 45 - 50
                // = 395.
                final int targetTop = (int)(THRESHOLD * parentHeight) + handleHeight / 2
                        - targetHeight;
                target.layout(targetLeft, targetTop, targetLeft + targetWidth,
                        targetTop + targetHeight);
                alignmentValue = 0;
            } else {
                tab.layout(left, parentHeight - handleHeight, right, parentHeight);
                text.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // The bar lies one parent height below the bottom edge.
                layoutText(left, parentHeight, right, parentHeight + parentHeight);
                final int targetTop = (int)((1.0f - THRESHOLD) * parentHeight) - handleHeight / 2;
                target.layout(targetLeft, targetTop, targetLeft + targetWidth,
                        targetTop + targetHeight);
                alignmentValue = parentHeight;
            }
        }
    }

    /**
     * The bar is laid out bigger than measured, so it is measured again at its real size first;
     * otherwise its text would be laid out for the smaller width and ignore the gravity.
     */
    private void layoutText(final int left, final int top, final int right, final int bottom) {
        text.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        text.layout(left, top, right, bottom);
    }

    /**
     * The caller may pass the same Animation for both views, as TabSlideEndListener does.
     */
    void startAnimation(final Animation tabAnim, final Animation textAnim) {
        tab.startAnimation(tabAnim);
        text.startAnimation(textAnim);
    }
}
