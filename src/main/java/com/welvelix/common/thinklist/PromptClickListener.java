package com.welvelix.common.thinklist;

/**
 * Listener for the prompt clicking of the ThinkList.
 * 
 */
public interface PromptClickListener {

	/**
	 * Called only when a listener is set and the prompt view itself is clicked.
	 */
	void onPromptClick();
}
