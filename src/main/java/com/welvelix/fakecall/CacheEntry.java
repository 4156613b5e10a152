package com.welvelix.fakecall;

import java.lang.ref.SoftReference;

/**
 * Cache slot per id; loadState 0 is unrequested, 1 is queued for loading.
 */
final class CacheEntry {
    int loadState;
    SoftReference photoRef;

    CacheEntry() {
    }
}
