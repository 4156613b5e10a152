/*
 * Color resource ids held as compile-time int constants; Java copies these values into calling
 * classes, so changing one means rebuilding the callers.
 */
package com.welvelix.common;

/**
 * Colors
 */
public final class ColorRes {

    public static final int black = 2131099648;
    public static final int th_panel_background = 2131099652;
    public static final int white = 2131099649;
    public static final int blue = 2131099650;
    public static final int transparent = 2131099651;
    
    public static final int th_thinklist_divider = 2131099653;
    
}
