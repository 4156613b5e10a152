/*
 * Layout resource ids held as int constants: 14 distinct values filling 2130903055 to 2130903068.
 * They are declared in name groups, not in numeric order.
 */
package com.welvelix.common;

/**
 * Layouts
 */
public final class LayoutRes {
	public static final int th_tab_indicator = 2130903061;  
    public static final int th_thinklist_item_view_text_toggle = 2130903067;
    public static final int th_thinklist_item_view_text = 2130903065;
    public static final int th_thinklist_item_view_prompt_text = 2130903064;
    public static final int th_thinklist_item_input_text = 2130903063;
    public static final int th_thinklist_item_view_text_operation = 2130903066;
    public static final int th_thinklist_item_input_prompt_text = 2130903062;
    
    public static final int th_title = 2130903068;
    public static final int th_main = 2130903060;
    public static final int th_help_tip_up = 2130903058;
    public static final int th_help_tip_bottom = 2130903056;
    public static final int th_help_tip_layer = 2130903057;
    
    public static final int th_list_item_what_is_new = 2130903059;
    /**
     * This is the lowest value in the range (055), even though it is declared last.
     */
    public static final int th_dialog_what_is_new = 2130903055;
}
