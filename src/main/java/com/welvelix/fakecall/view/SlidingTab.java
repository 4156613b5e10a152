/*
 * Two-handle slider where dragging either tab past a threshold fires OnTriggerListener, with 1 for
 * the left handle or 2 for the right. onInterceptTouchEvent catches a touch that lands on a tab,
 * fades in that handle's target and slides the other handle out. onTouchEvent then moves the
 * grabbed tab with the finger, triggers once the threshold fraction of the width or height is
 * crossed, and animates the tab off. Release, cancel or leaving the allowed band snaps everything
 * back. tracking, triggered, animating and the grabbed/other handle pair form the shared gesture
 * state.
 */
package com.welvelix.fakecall.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.welvelix.fakecallfree.R;

public class SlidingTab extends ViewGroup {
    private OnTriggerListener onTriggerListener;

    /**
     * Set by a grabbing ACTION_DOWN and cleared on trigger, release or cancel. While it is set,
     * onTouchEvent moves the grabbed tab and consumes every event.
     */
    private boolean tracking;

    /**
     * Makes the listener fire at most once per gesture; it is reset on each new grab and on
     * release.
     */
    private boolean triggered;

    /**
     * Fetched lazily on the first vibration.
     */
    private Vibrator vibrator;

    final Animation.AnimationListener animationListener = new TabAnimationListener(this);

    /**
     * Fraction of the width (horizontal) or height (vertical) that the finger must pass; it is
     * chosen per handle on ACTION_DOWN.
     */
    private float threshold;

    /**
     * 0 means horizontal; the constructor sets 0.
     */
    private int orientation;

    /**
     * Read per handle on trigger: when true, the slide-off animation travels one tab width or
     * height further.
     */
    private boolean leftTriggerEnabled = true;

    private boolean rightTriggerEnabled = true;

    /**
     * Scratch rectangle reused for both tabs' hit tests, so each result must be taken before the
     * next getHitRect call overwrites it.
     */
    private Rect hitRect = new Rect();

    /**
     * While set, onInterceptTouchEvent ignores all touches. It is set at trigger and cleared here
     * by setVisibility(INVISIBLE).
     */
    boolean animating;

    private float density;

    public SlidingTab(final Context context) {
        this(context, null);
    }

    public SlidingTab(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        orientation = 0;
        density = getResources().getDisplayMetrics().density;
        // Both handles start with generic tab and bar drawables. resetLeftTab and resetRightTab
        // later apply the answer and decline icons and the coloured targets.
        leftHandle = new SlidingTabHandle(this, R.drawable.jog_tab_left_generic,
                R.drawable.jog_tab_bar_left_generic);
        rightHandle = new SlidingTabHandle(this, R.drawable.jog_tab_right_generic,
                R.drawable.jog_tab_bar_right_generic);
    }

    /**
     * Synchronized so the lazy service lookup cannot run twice at once. The durations used are 30
     * ms on grab and 40 ms on trigger.
     */
    private synchronized void vibrate(final long duration) {
        if (vibrator == null) {
            vibrator = (Vibrator)getContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(duration);
    }

    /**
     * Handle picked on ACTION_DOWN. It is nulled on release or cancel but stays set after a
     * trigger.
     */
    private SlidingTabHandle grabbedHandle;

    private boolean isHorizontal() {
        return orientation == 0;
    }

    /**
     * Partner of grabbedHandle: it is slid out on grab and brought back on release.
     */
    private SlidingTabHandle otherHandle;

    SlidingTabHandle leftHandle;

    SlidingTabHandle rightHandle;

    final void resetHandles() {
        leftHandle.reset();
        rightHandle.reset();
    }

    /**
     * 0 when idle, 1 while the left handle is held, 2 while the right one is held; set through
     * setGrabbedState.
     */
    private int grabbedState = 0;

    private void setGrabbedState(final int newState) {
        if (newState != grabbedState) {
            grabbedState = newState;
        }
    }

    /**
     * Applies the icon, target, bar and tab drawables, then refreshes the handle's drawable states
     * so the new resources show.
     */
    public final void resetLeftTab() {
        leftHandle.setIcon(R.drawable.jog_dial_answer);
        leftHandle.setTargetResource(R.drawable.jog_tab_target_green);
        leftHandle.setBarResource(R.drawable.jog_tab_bar_left_generic);
        leftHandle.setTabResource(R.drawable.jog_tab_left_generic);
        leftHandle.updateDrawableStates();
    }

    public final void resetRightTab() {
        rightHandle.setIcon(R.drawable.jog_dial_decline);
        rightHandle.setTargetResource(R.drawable.jog_tab_target_red);
        rightHandle.setBarResource(R.drawable.jog_tab_bar_right_generic);
        rightHandle.setTabResource(R.drawable.jog_tab_right_generic);
        rightHandle.updateDrawableStates();
    }

    /**
     * Only ACTION_DOWN does work here. Returning true for a touch on a tab, or for any touch while
     * tracking, routes the rest of the gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        boolean handled = false;
        float eventX = event.getX();
        float eventY = event.getY();
        // Touches during the trigger animation are never intercepted.
        if (!animating) {
            // hitRect is shared, so the left result is stored before the right rect overwrites it.
            // If both tabs contain the point, the left one wins.
            leftHandle.tab.getHitRect(hitRect);
            boolean hitLeftTab = hitRect.contains((int)eventX, (int)eventY);
            rightHandle.tab.getHitRect(hitRect);
            boolean hitRightTab = hitRect.contains((int)eventX, (int)eventY);
            if (tracking || hitLeftTab || hitRightTab) {
                handled = true;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        tracking = true;
                        triggered = false;
                        vibrate(30);
                        // threshold is the trigger point as a fraction of the view's size
                        if (hitLeftTab) {
                            grabbedHandle = leftHandle;
                            otherHandle = rightHandle;
                            // Example with a width of 480: the left handle triggers past x = 320
                            // and the right one below x = 160. Vertically, the left handle
                            // triggers above one third of the height and the right one below two
                            // thirds.
                            threshold = isHorizontal() ? 0.6666667f : 0.3333333f;
                            setGrabbedState(1);
                        } else {
                            grabbedHandle = rightHandle;
                            otherHandle = leftHandle;
                            threshold = isHorizontal() ? 0.3333333f : 0.6666667f;
                            setGrabbedState(2);
                        }
                        grabbedHandle.setState(1);

                        // fade in the target of the grabbed handle
                        final SlidingTabHandle grabbed = grabbedHandle;
                        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500);
                        grabbed.target.startAnimation(alphaAnimation);
                        grabbed.target.setVisibility(View.VISIBLE);

                        // slide the other handle out towards its edge
                        final SlidingTabHandle other = otherHandle;
                        // The other handle travels from its tab edge to alignmentValue along its
                        // alignment axis. Alignments 0 and 1 move in x from the right or left
                        // edge; 2 and 3 move in y from the bottom or top edge.
                        final boolean horizontalAlignment = other.alignment == 0 || other.alignment == 1;
                        final int dx = horizontalAlignment ? (other.alignment == 0
                                ? other.alignmentValue - other.tab.getRight()
                                : other.alignmentValue - other.tab.getLeft()) : 0;
                        final int dy = horizontalAlignment ? 0 : (other.alignment == 2
                                ? other.alignmentValue - other.tab.getBottom()
                                : other.alignmentValue - other.tab.getTop());
                        final Animation hideAnimation = new TranslateAnimation(0, dx, 0, dy);
                        hideAnimation.setDuration(250);
                        // setFillAfter keeps the other tab and its text at the moved offset until
                        // the release animation replaces it; its target is hidden at once.
                        hideAnimation.setFillAfter(true);
                        other.tab.startAnimation(hideAnimation);
                        other.text.startAnimation(hideAnimation);
                        other.target.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }
        }
        return handled;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (changed) {
            // Handles are laid out only when the bounds change. Alignment codes are 0 and 1 for
            // left and right when horizontal, and 3 and 2 when vertical.
            leftHandle.layout(l, t, r, b, isHorizontal() ? 0 : 3);
            rightHandle.layout(l, t, r, b, isHorizontal() ? 1 : 2);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED spec is only logged; measuring continues with whatever size it carries.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            Log.e("SlidingTab", "SlidingTab cannot have UNSPECIFIED MeasureSpec"
                    + "(wspec=" + widthSpecMode + ", hspec=" + heightSpecMode + ")");
        }
        leftHandle.measure();
        rightHandle.measure();
        final int leftHandleWidth = leftHandle.tab.getMeasuredWidth();
        final int rightHandleWidth = rightHandle.tab.getMeasuredWidth();
        final int leftHandleHeight = leftHandle.tab.getMeasuredHeight();
        final int rightHandleHeight = rightHandle.tab.getMeasuredHeight();
        int width;
        int height = 0;
        if (isHorizontal()) {
            // Horizontal case: as wide as offered but at least both tabs side by side, and as tall
            // as the taller tab.
            width = Math.max(widthSize, leftHandleWidth + rightHandleWidth);
            height = Math.max(leftHandleHeight, rightHandleHeight);
        } else {
            width = Math.max(leftHandleWidth, rightHandleHeight);
            height = Math.max(heightSize, leftHandleHeight + rightHandleHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;
        // Only a gesture grabbed in onInterceptTouchEvent is handled here; other events go to
        // View's default handling.
        if (tracking) {
            final int action = event.getAction();
            float eventX = event.getX();
            float eventY = event.getY();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The finger may stray 50 px outside the view across the drag axis. Beyond
                    // that, the move falls through to the release branch below.
                    final int deltaMargin = 50;
                    final boolean withinView = isHorizontal() ? eventY > -deltaMargin
                            && eventY < getHeight() + deltaMargin : eventX > -deltaMargin
                            && eventX < getWidth() + deltaMargin;
                    if (withinView) {
                        final View handle = grabbedHandle.tab;
                        final View content = grabbedHandle.text;
                        if (isHorizontal()) {
                            // The offset recentres the tab on the finger. For example, tab left
                            // 10, width 80 and x 200 give an offset of 150, so the new left is 160
                            // and the centre is 200. The hint text moves with the tab.
                            final int left = (int)(eventX) - handle.getLeft() - handle.getWidth()
                                    / 2;
                            handle.offsetLeftAndRight(left);
                            content.offsetLeftAndRight(left);
                        } else {
                            final int top = (int)(eventY) - handle.getTop() - handle.getHeight()
                                    / 2;
                            handle.offsetTopAndBottom(top);
                            content.offsetTopAndBottom(top);
                        }
                        invalidate();
                        // thresholdPos is the trigger line in pixels along the drag axis.
                        final float target = isHorizontal() ? getWidth() : getHeight();
                        final float thresholdPos = target * threshold;
                        final float valueToCompare = isHorizontal() ? eventX : eventY;
                        boolean thresholdReached;
                        if (isHorizontal()) {
                            thresholdReached = grabbedHandle == leftHandle ? valueToCompare > thresholdPos
                                    : valueToCompare < thresholdPos;
                        } else {
                            thresholdReached = grabbedHandle == leftHandle ? valueToCompare < thresholdPos
                                    : valueToCompare > thresholdPos;
                        }
                        // On the first crossing, tracking stops so later moves are ignored, and
                        // the listener gets 1 for the left handle or 2 for the right.
                        if (!triggered && thresholdReached) {
                            triggered = true;
                            tracking = false;
                            grabbedHandle.setState(2);
                            final boolean isLeft = grabbedHandle == leftHandle;
                            final int whichHandle = isLeft ? 1 : 2;
                            vibrate(40);
                            if (onTriggerListener != null) {
                                onTriggerListener.onTrigger(whichHandle);
                            }
                            final boolean holdSlidingTab = isLeft ? leftTriggerEnabled
                                    : rightTriggerEnabled;
                            animating = true;
                            final SlidingTabHandle triggeredHandle = grabbedHandle;
                            int xTarget = 0;
                            int yTarget = 0;
                            if (isHorizontal()) {
                                final int right = triggeredHandle.tab.getRight();
                                final int width = triggeredHandle.tab.getWidth();
                                final int left = triggeredHandle.tab.getLeft();
                                // Horizontal example: width 480 and a left tab at 200 that is 80
                                // wide give 480 - 200 + 480 = 760 px when held, otherwise 680. The
                                // right handle moves left by right + width, less the same offset.
                                final int holdOffset = holdSlidingTab ? 0 : width;
                                final int parentWidth = getWidth();
                                xTarget = triggeredHandle == rightHandle ? -(right + parentWidth - holdOffset)
                                        : parentWidth - left + parentWidth - holdOffset;
                            } else {
                                final int top = triggeredHandle.tab.getTop();
                                final int bottom = triggeredHandle.tab.getBottom();
                                final int height = triggeredHandle.tab.getHeight();
                                final int holdOffset = holdSlidingTab ? 0 : height;
                                final int parentHeight = getHeight();
                                // Vertically, the right handle moves down by top + height and the
                                // left one moves up. Each move is shortened by one tab height when
                                // not held.
                                yTarget = triggeredHandle == rightHandle ? top + parentHeight - holdOffset
                                        : -(parentHeight - bottom + parentHeight - holdOffset);
                            }
                            final Animation trans1 = new TranslateAnimation(0, xTarget, 0, yTarget);
                            trans1.setDuration(250);
                            trans1.setInterpolator(new LinearInterpolator());
                            trans1.setFillAfter(true);
                            final Animation trans2 = new TranslateAnimation(0, xTarget, 0, yTarget);
                            trans2.setDuration(250);
                            trans2.setInterpolator(new LinearInterpolator());
                            trans2.setFillAfter(true);
                            // Only trans1 carries the end listener, which receives the hold flag
                            // and the final offsets. Both animations keep their end position
                            // through setFillAfter.
                            trans1.setAnimationListener(new TabSlideEndListener(this, holdSlidingTab,
                                    xTarget, yTarget));
                            grabbedHandle.hideTarget();
                            grabbedHandle.startAnimation(trans1, trans2);
                            setGrabbedState(0);
                        }
                        break;
                    }
                    // Dragged out of bounds: snap back as on release
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Release, cancel or an out-of-band move: the other handle slides back from
                    // its off-edge position and the grabbed one is reset.
                    tracking = false;
                    triggered = false;
                    final SlidingTabHandle handleToReturn = otherHandle;
                    handleToReturn.text.setVisibility(View.VISIBLE);
                    handleToReturn.tab.setVisibility(View.VISIBLE);
                    final boolean isHorizontalAlignment = handleToReturn.alignment == 0
                            || handleToReturn.alignment == 1;
                    // The return slide starts one tab width or height off toward the handle's own
                    // edge and ends at offset 0. For example, an 80 px wide tab with alignment 0
                    // starts at -80.
                    final int dx = isHorizontalAlignment ? (handleToReturn.alignment == 0
                            ? handleToReturn.tab.getWidth() : -handleToReturn.tab.getWidth()) : 0;
                    final int dy = isHorizontalAlignment ? 0 : (handleToReturn.alignment == 2
                            ? handleToReturn.tab.getHeight() : -handleToReturn.tab.getHeight());
                    final Animation trans = new TranslateAnimation(-dx, 0, -dy, 0);
                    trans.setDuration(250);
                    handleToReturn.tab.startAnimation(trans);
                    handleToReturn.text.startAnimation(trans);
                    grabbedHandle.reset();
                    grabbedHandle.hideTarget();
                    // Clearing both handle references ends the gesture; the next ACTION_DOWN on a
                    // tab picks them again.
                    grabbedHandle = null;
                    otherHandle = null;
                    setGrabbedState(0);
                    break;
            }
        }
        // While tracking, the event is always consumed. Otherwise, including right after a
        // trigger, View's own result decides.
        return tracking ? true : super.onTouchEvent(event) || handled;
    }

    public void setLeftHintText(final int resId) {
        // Hint text is set only in horizontal orientation; otherwise the call does nothing.
        if (isHorizontal()) {
            leftHandle.setHintText(resId);
        }
    }

    public void setOnTriggerListener(final OnTriggerListener listener) {
        onTriggerListener = listener;
    }

    public void setRightHintText(final int resId) {
        if (isHorizontal()) {
            rightHandle.setHintText(resId);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // Handles reset only on a change to INVISIBLE, not to GONE. This also clears animating, so
        // touches are accepted again.
        if (visibility != getVisibility() && visibility == View.INVISIBLE) {
            leftHandle.reset();
            rightHandle.reset();
            animating = false;
        }
        super.setVisibility(visibility);
    }
}
