package com.welvelix.fakecall;

import java.lang.ref.SoftReference;

/**
 * Cache slot per id; state 0 is unrequested, 1 is queued for loading, 2 is loaded.
 */
final class CacheEntry {
    int state;
    SoftReference bitmapRef;

    CacheEntry() {
    }
}
