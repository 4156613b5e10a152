package com.welvelix.fakecall.view;

/**
 * Receives SlidingTab triggers: 1 for the left handle, 2 for the right.
 */
public interface OnTriggerListener {
    /**
     * whichHandle tells which side fired, so each side can map to its own action.
     */
    void onTrigger(int whichHandle);
}
