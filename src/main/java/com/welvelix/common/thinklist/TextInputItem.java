package com.welvelix.common.thinklist;

import android.content.Context;

import com.welvelix.common.IdRes;
import com.welvelix.common.LayoutRes;

/**
 * A convenience class to represent a item that contains a text part for the
 * ThinkList. The text part can be edited if necessary.
 * 
 */
public final class TextInputItem extends ThinkListInputItem {

	public TextInputItem(Context context, String hint) {
		// With no initial text, the field shows only the hint.
		this(context, hint, null);
	}

	public TextInputItem(Context context, String hint, String text) {
		// Layout and view IDs come from the overrides below, resolved during super construction.
		super(context, hint, text);
	}

	@Override
	protected final int getLayout() {
		return LayoutRes.th_thinklist_item_input_text;
	}

	@Override
	protected final int getRemoveButtonId() {
		return IdRes.th_btn_remove;
	}

	@Override
	protected final int getEditTextId() {
		return IdRes.th_et_list_item_text;
	}
}
