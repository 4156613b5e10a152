/*
 * View id constants that are compared with View.getId() results to recognise specific views. The
 * 33 values are all distinct and together fill the range 2131427391 to 2131427423 with no gaps.
 * Keep new ids unique, because two equal ids would make any getId() comparison match the wrong
 * view.
 */
package com.welvelix.common;

/**
 * Ids
 */
public final class IdRes {
    
    public static final int th_tip_bg = 2131427395;
    public static final int th_tip_bg_left = 2131427396;
    public static final int th_tip_bg_right = 2131427400;
    public static final int tip_arrow_left = 2131427399;
    public static final int tip_arrow_right = 2131427405;
    public static final int tip_arrow_right_right = 2131427401;
    public static final int tip_right = 2131427403;
    public static final int tip_left = 2131427397;
    public static final int tip_left_line = 2131427398;
    public static final int tip_right_line = 2131427402;
    /**
     * tip_body (393) and the other tip ids are listed in no numeric order; check the whole list
     * for clashes before editing a value.
     */
    public static final int tip_body = 2131427393;
    
    public static final int tip_text_content = 2131427394;
        
    public static final int th_lv_what_is_new = 2131427391;
    public static final int tip_content = 2131427392;    
    
    public static final int th_ll_ad = 2131427408;
    public static final int th_iv_list_item_what_is_new_index = 2131427406;        
    /**
     * WhatsNewViewBinder compares view.getId() against this value and writes the adapter's string
     * only into the view that matches.
     */
    public static final int th_tv_list_item_what_is_new_content = 2131427407;
    public static final int helptip_layer = 2131427404;    
    public static final int th_iv_tab_icon = 2131427409;
    public static final int th_tv_tab_title = 2131427410;
    
    public static final int th_tv_title = 2131427422;
    public static final int th_v_line = 2131427411;

    public static final int th_btn_title_left_button = 2131427421;
    public static final int th_btn_title_right_button = 2131427423;

    public static final int iv_operation = 2131427416;
    public static final int th_iv_icon = 2131427417;
    public static final int th_tv_list_item_comment = 2131427418;        
    
    public static final int th_ll_toggle = 2131427419;
    public static final int th_tv_toggle_left = 2131427420;
    
    public static final int th_btn_remove = 2131427414;
    public static final int th_et_list_item_text = 2131427413;
    public static final int th_tv_list_item_text = 2131427415;
    public static final int th_tv_list_item_prompt = 2131427412;   

}
