/*
 * Input row with a clickable prompt label beside an editable text field. The constructor stores
 * the prompt and looks up its view, and bindData, run when the adapter builds the list, shows the
 * prompt and registers this item as its click listener. onClick lets the parent handle the remove
 * button first, then reports prompt clicks to the PromptClickListener.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.IdRes;
import com.welvelix.common.LayoutRes;

/**
 * A convenience class to represent an item that contains two parts: a prompt part and a text part
 * for the ThinkList. The text part can be edited if necessary.
 * 
 */
public final class PromptInputItem extends ThinkListInputItem {

	private String prompt;

	private TextView promptView;

	private PromptClickListener promptListener;

	public PromptInputItem(Context context, String prompt, String hint) {
		this(context, prompt, hint, null);
	}

	public PromptInputItem(Context context, String prompt, String hint, String text) {
		super(context, hint, text);

		this.prompt = prompt;

		// The base constructor has already inflated the layout, so the prompt view can be looked
		// up here.
		promptView = (TextView) findViewById(IdRes.th_tv_list_item_prompt);
	}

	@Override
	protected final int getLayout() {
		return LayoutRes.th_thinklist_item_input_prompt_text;
	}

	@Override
	protected final int getRemoveButtonId() {
		return IdRes.th_btn_remove;
	}

	@Override
	protected final int getEditTextId() {
		return IdRes.th_et_list_item_text;
	}

	@Override
	protected final void bindData() {
		super.bindData();
		promptView.setText(prompt);
		promptView.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
		if ((v == promptView) && (promptListener != null)) {
			promptListener.onPromptClick();
		}
	}

	/**
	 * Reads the view, so it reflects setPrompt calls rather than the stored prompt string.
	 */
	public final String getPrompt() {
		return promptView.getText().toString();
	}

	public final void setPrompt(CharSequence prompt) {
		promptView.setText(prompt);
	}

	public final void setPromptClickListener(PromptClickListener listener) {
		promptListener = listener;
	}
}
