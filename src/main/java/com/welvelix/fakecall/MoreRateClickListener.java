/*
 * Opens the app's rating page through MarketHelper when the view is tapped; on MarketException the
 * message goes into activity.dialogMessage and dialog 1 is shown.
 */
package com.welvelix.fakecall;

import android.view.View;

import com.welvelix.common.MarketException;
import com.welvelix.common.MarketHelper;

final class MoreRateClickListener implements View.OnClickListener {
  final MoreActivity activity;

  MoreRateClickListener (MoreActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    try {
      MarketHelper.openRatePage(activity);
    } catch (MarketException e) {
      activity.dialogMessage = e.getMessage();
      activity.showDialog(1);
    }
  }
}
