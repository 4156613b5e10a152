/*
 * Tab descriptor for the plans tab, giving resource ids for its normal icon, selected icon and
 * title.
 */
package com.welvelix.fakecall;

import com.welvelix.common.tab.TabItem;
import com.welvelix.fakecallfree.R;

final class PlansTabItem implements TabItem {

    PlansTabItem() {

    }

    public final int getIconResource() {
        return R.drawable.ic_tab_plans;
    }

    public final int getSelectedIconResource() {
        return R.drawable.ic_tab_plans_h;
    }

    public final int getTitle() {
        return R.string.tab_name_plans;
    }
}
