package com.welvelix.common.lifecycle;

/**
 * Counts the tracked activities that are resumed, shared by all of them.
 */
public final class ActivityTracker {
    private static ActivityTracker instance;

    public int resumedCount;

    public ReleaseCallback releaseCallback;

    /**
     * The instance is created on the first call; synchronized so concurrent first calls get the
     * same one.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }
}
