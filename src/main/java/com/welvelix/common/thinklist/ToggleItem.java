/*
 * List row with a title and an on/off switch whose state is held in the enabled field. The
 * constructor finds the switch views and makes this item the switch's click listener, and bindData
 * shows the title and paints the switch. A switch click flips the state at once, or only when a
 * set ToggleClickListener returns true, and updateToggleState repaints the background and label
 * colour after each change.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.common.DrawableRes;
import com.welvelix.common.IdRes;
import com.welvelix.common.LayoutRes;

public final class ToggleItem extends ClickableItem {

    private String title;
    private boolean enabled;
    private LinearLayout toggleView;
    private TextView toggleLabel;
    private ToggleClickListener toggleListener;

    public ToggleItem(Context context, int id, String title, boolean toggleEnabled) {
        super(context, id);
        
        this.title = title;
        this.enabled = toggleEnabled;
        
        toggleView = (LinearLayout) findViewById(IdRes.th_ll_toggle);
        // Only the switch is wired here; bindData does not call ClickableItem.bindData, so the row
        // itself gets no click listener from this class.
        toggleView.setOnClickListener(this);
        toggleLabel = (TextView) findViewById(IdRes.th_tv_toggle_left);

    }

    @Override
    protected final int getLayout() {
        return LayoutRes.th_thinklist_item_view_text_toggle;
    }
    
    @Override
    protected final void bindData() {
        ((TextView) findViewById(IdRes.th_tv_list_item_text)).setText(title);
        updateToggleState();
    }

    private void updateToggleState() {
        if (enabled) {
            toggleView.setBackgroundResource(DrawableRes.th_button_switch_on);
            toggleLabel.setTextColor(Color.WHITE);
        } else {
            toggleView.setBackgroundResource(DrawableRes.th_button_switch_off);
            toggleLabel.setTextColor(Color.LTGRAY);
        }

    }
    
    @Override
    public final void onClick(View v) {
        // Clicks from other views are ignored, and the inherited ItemClickListener is not called.
        if (v == toggleView) {
            if (toggleListener == null) {
                // Without a listener the toggle state always changes.
                enabled = !enabled;
                updateToggleState();
            } else {
                if (toggleListener.onToggle()) {
                    enabled = !enabled;
                    updateToggleState();
                }
            }
            
        }
    }
    
    public final void setToggleButtonClickListener(ToggleClickListener listener) {
        toggleListener = listener;
    }
    
    public final boolean getToggleButtonEnabled() {
        return enabled;
    }
    
    /**
     * Sets the state directly without asking the ToggleClickListener.
     */
    public final void setToggleButtonEnabled(boolean enabled) {
        this.enabled = enabled;
        updateToggleState();
    }
    
}
