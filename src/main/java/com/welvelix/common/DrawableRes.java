/*
 * Drawable resource ids held as compile-time int constants, grouped by name rather than by value.
 * Java copies the values into callers when they compile, so an edited value takes effect only
 * after the callers are rebuilt. All the ids listed here are distinct.
 */
package com.welvelix.common;

/**
 * Drawables
 */
public final class DrawableRes {

    public static final int th_tip_bg_bottom_body = 2130837595;
    public static final int th_tip_bg_bottom_left = 2130837596;
    public static final int th_tip_bg_bottom_line = 2130837597;
    public static final int th_tip_bg_bottom_right = 2130837598;
    public static final int th_tip_bg_line = 2130837599;
    
    public static final int th_tip_bg_up_body = 2130837602;
    public static final int th_tip_bg_up_left = 2130837603;
    public static final int th_tip_bg_up_right = 2130837604;
    
    /**
     * The arrow ids are not numerically next to their name groups: the bottom arrows (593, 594)
     * sit just below bottom_body (595), and the up arrows (600, 601) sit between bg_line (599) and
     * up_body (602).
     */
    public static final int th_tip_bg_up_arrow_left = 2130837600;
    public static final int th_tip_bg_up_arrow_right = 2130837601;
    public static final int th_tip_bg_bottom_arrow_left = 2130837593;
    public static final int th_tip_bg_bottom_arrow_right = 2130837594;
    
    public static final int th_title_bg = 2130837605;
    public static final int th_mid_bg = 2130837590;
    public static final int th_mid_bg_unit = 2130837591;
      
    public static final int th_pin_whats_new = 2130837592;
    
    public static final int th_ic_checkbox_unchecked = 2130837584;
    public static final int th_ic_checkbox_checked = 2130837583;
    public static final int th_ic_list_item_button_more = 2130837585;
    public static final int th_ic_remove = 2130837586;
    
    /**
     * The lowest values in the file (580 to 582) are declared last; listing order says nothing
     * about value order.
     */
    public static final int th_green_checkbox_selector = 2130837582;
    public static final int th_list_bg = 2130837587;
    public static final int th_list_item_selected_bg = 2130837589;
    public static final int th_list_item_select = 2130837588;
    public static final int th_button_switch_off = 2130837580;
    public static final int th_button_switch_on = 2130837581;
    
}
