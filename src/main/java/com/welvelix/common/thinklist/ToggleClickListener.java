package com.welvelix.common.thinklist;

/**
 * Listener for switchIcon clicking of the ToggleItem.
 *
 */
public interface ToggleClickListener {

    /**
     * Called when the ToggleItem is clicked.
     * @return True to update the toggle state of the ToggleItem. False to do nothing.
     */
    boolean onToggle();
}
