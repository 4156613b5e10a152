package com.welvelix.common.lifecycle;

/**
 * Callback held by the ActivityTracker for when no tracked activity is resumed.
 * 
 */
public interface ReleaseCallback {
}
