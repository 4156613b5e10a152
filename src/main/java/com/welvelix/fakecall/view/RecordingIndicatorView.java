package com.welvelix.fakecall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Floating "recording" indicator: a red circle. It starts hidden. The fade is done in onDraw
 * rather than with an Animation, because the view is a window's root and a root view's
 * Animation is never applied.
 */
public class RecordingIndicatorView extends View {
    /**
     * Milliseconds from full opacity to invisible.
     */
    private static final long FADE_DURATION = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Uptime when fadeOut started, or -1 when not fading.
     */
    private long fadeStart = -1;

    public RecordingIndicatorView(final Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        // Cancels any fade in progress, so the circle is drawn fully opaque again.
        fadeStart = -1;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void hide() {
        fadeStart = -1;
        // INVISIBLE keeps the view's size, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    public void fadeOut() {
        // Uptime is used, not wall time, so clock changes do not skew the fade.
        fadeStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int alpha = 255;
        if (fadeStart >= 0) {
            final long elapsed = SystemClock.uptimeMillis() - fadeStart;
            // The fade is linear: at 500ms alpha is 255 - 127 = 128, and from 1000ms on it is 0.
            alpha = (int)Math.max(0, 255 - 255 * elapsed / FADE_DURATION);
            if (alpha > 0) {
                // Keeps redrawing until fully faded; after that the view stays VISIBLE with alpha
                // 0.
                invalidate();
            }
        }
        paint.setAlpha(alpha);
        final float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
    }
}
