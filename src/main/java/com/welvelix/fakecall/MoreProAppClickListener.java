/*
 * Opens the market page for the com.welvelix.fakecallpro package when the view is tapped; if
 * MarketHelper throws, the message goes into activity.dialogMessage and dialog 1 is shown.
 */
package com.welvelix.fakecall;

import android.view.View;

import com.welvelix.common.MarketException;
import com.welvelix.common.MarketHelper;

final class MoreProAppClickListener implements View.OnClickListener {
  final MoreActivity activity;

  MoreProAppClickListener (MoreActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    try {
      MarketHelper.openAppPage(activity, "com.welvelix.fakecallpro");
    } catch (MarketException e) {
      activity.dialogMessage = e.getMessage();
      activity.showDialog(1);
    }
  }
}
