package com.welvelix.common.tab;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.common.IdRes;

/**
 * A standard simple activity with a title bar supporting left button, right button and a title.
 * 
 */
public abstract class TitleBarActivity extends ExitConfirmActivity {
	protected Button leftButton;
	protected TextView titleView;
	protected Button rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before content is set, since window features cannot be requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Calls the superclass directly because this class's setContentView override always
		// throws.
		super.setContentView(getContentLayout());

		// The layout from getContentLayout must contain both title buttons and the title text
		// view, or this cast or the listener call fails.
		leftButton = (Button) findViewById(IdRes.th_btn_title_left_button);
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		titleView = (TextView) findViewById(IdRes.th_tv_title);
		rightButton = (Button) findViewById(IdRes.th_btn_title_right_button);
		rightButton.setOnClickListener(new RightButtonClickListener(this));

		// Subclasses configure the bar only after all three views are bound.
		setupTitleBar(leftButton, titleView, rightButton);
	}

	/**
	 * Gets the content layout of the activity.
	 * 
	 * @return The content layout of the activity.
	 */
	protected abstract int getContentLayout();

	/**
	 * Sets up the title, left button and right button on the title bar.
	 * 
	 * @param leftButton
	 *            The left button on the title bar.
	 * @param titleView
	 *            The title view of the title bar.
	 * @param rightButton
	 *            The right button on the title bar.
	 */
	protected abstract void setupTitleBar(Button leftButton, TextView titleView, Button rightButton);

	/**
	 * Static, so subclasses can hide but not override this; the listener always calls this empty
	 * version.
	 */
	protected static void onLeftClick() {
	}

	protected static void onRightClick() {
	}

	@Override
	public final void setContentView(int layoutResID) {
		throw new IllegalStateException(
				"Should not call setContentView() in derived classes of SimpleTabContentActivity");
	}
}
