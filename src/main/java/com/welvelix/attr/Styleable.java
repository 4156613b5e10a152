/*
 * Attribute indexes paired with attribute-id arrays: each index constant gives a position within
 * the array declared after it.
 */
package com.welvelix.attr;

public final class Styleable {

    public static final int DrawableStates_state_active = 0x0;

    public static final int[] DrawableStates = {
        0x7f010001
    };
    
    public static final int Theme_listPreferredItemHeight = 0x0;

    public static final int[] Theme = {
        0x7f010000
    };
}
