/*
 * Stand-in for the ad SDK's AdSize (the real SDK is an outside ad service, not rebuilt here).
 * Only the banner size that the app asks for.
 */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
