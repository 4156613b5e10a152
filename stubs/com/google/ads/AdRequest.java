/*
 * Stand-in for the ad SDK's AdRequest (the real SDK is an outside ad service, not rebuilt here).
 */
package com.google.ads;

public final class AdRequest {
}
