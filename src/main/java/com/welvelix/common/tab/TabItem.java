package com.welvelix.common.tab;

/**
 * Interface for tab information.
 *
 * @see TabHostActivity
 */
public interface TabItem {

	int getIconResource();

	int getSelectedIconResource();

	/**
	 * Returns a string resource ID, as used with TextView.setText.
	 */
	int getTitle();
}
