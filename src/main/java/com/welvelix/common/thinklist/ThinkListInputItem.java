package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * A convenience class to represent an item that contains a text value for the ThinkList.
 * 
 */
public abstract class ThinkListInputItem extends ThinkListItem implements View.OnClickListener {

	private String hint;

	private String text;

	protected Button removeButton;

	protected EditText editText;

	protected RemoveClickListener removeListener = null;

	public ThinkListInputItem(Context context, String hint, String text) {
		super(context);

		this.hint = hint;
		this.text = text;

		// These run after the super constructor has inflated the layout, so both views can be
		// found by ID.
		removeButton = (Button) findViewById(getRemoveButtonId());
		editText = (EditText) findViewById(getEditTextId());
	}

	/**
	 * Gets the ID of the removeButton widget in R.
	 * 
	 * @return An Integer which is valid in R.
	 */
	protected abstract int getRemoveButtonId();

	/**
	 * Gets the ID of the editText widget in R.
	 * 
	 * @return An Integer which is valid in R.
	 */
	protected abstract int getEditTextId();

	public void onClick(View v) {
		if ((v == removeButton) && (removeListener != null)) {
			getPosition();
		}
	}

	@Override
	protected void bindData() {
		// Listeners and text are applied only in bindData, so text passed to the constructor
		// appears once the adapter binds the item.
		removeButton.setOnClickListener(this);
		editText.setHint(hint);
		editText.setText(text);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	protected void setRemoveButtonClickListener(RemoveClickListener listener) {
		removeListener = listener;
	}

	public void setRemoveButtonVisibility(int visibility) {
		removeButton.setVisibility(visibility);
		// Only redraws; a change to or from GONE depends on the visibility call's own layout
		// request.
		invalidate();
	}

	public String getText() {
		// Reads the live edit text, not the text given at construction.
		return editText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
	}
}
