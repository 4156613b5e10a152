/*
 * SimpleAdapter binder that puts string data into the "what's new" content TextView.
 */
package com.welvelix.common;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public final class WhatsNewViewBinder implements SimpleAdapter.ViewBinder {

    @Override
    public final boolean setViewValue(View view, Object aValue, String textRep) {
        boolean ret = true;
        // Returning false for null data hands binding back to SimpleAdapter's default handling.
        if (aValue == null) {
            ret = false;
        } else {
            // A non-null value for any other view still returns true, so that view is treated as
            // bound but left unchanged.
            if (view.getId() == IdRes.th_tv_list_item_what_is_new_content) {
                ((TextView) view).setText((String) aValue);
            }          
        }
        
        return ret;
    }

}
