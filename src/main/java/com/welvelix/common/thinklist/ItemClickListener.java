package com.welvelix.common.thinklist;

/**
 * Listener for item clicking of the ClickableItem.
 * 
 */
public interface ItemClickListener {

	/**
	 * Called when this ClickableItem is clicked.
	 * 
	 * @param itemId
	 *            The id of the ClickableItem that is clicked.
	 */
	void onItemClick(int itemId);
}
