/*
 * Wraps a Context in a public mutable field, so it can be passed around and swapped as one object.
 */
package com.welvelix.fakecall.data;

import android.content.Context;

 public final class ContextHolder {
	public Context context;

	public ContextHolder(Context context) {
		this.context = context;
	}
}
