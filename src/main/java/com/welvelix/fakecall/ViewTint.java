package com.welvelix.fakecall;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Holds a background drawable, its tint colors and the text view it belongs to.
 */
final class ViewTint {
	public Drawable background;

	public ColorStateList tintColors;

	public TextView textView;
}
