/*
 * Supplies the More tab's icon, highlighted icon and title to the TabItem interface, each as a
 * fixed resource ID.
 */
package com.welvelix.fakecall;

import com.welvelix.common.tab.TabItem;
import com.welvelix.fakecallfree.R;

final class MoreTabItem implements TabItem {

  @Override
  public final int getIconResource() {
    return R.drawable.ic_tab_more;
  }

  @Override
  public final int getSelectedIconResource() {
    return R.drawable.ic_tab_more_h;
  }

  @Override
  public final int getTitle() {
    return R.string.tab_name_more;
  }
}
