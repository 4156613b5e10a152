/*
 * Routes taps on the More list by row index: 0 opens the feedback screen, 1 shares preset text
 * through a chooser, 2 opens the market through MarketHelper, 3 opens the about screen, and other
 * indexes are ignored. A MarketException puts its message into activity.dialogMessage before
 * showDialog(1) is called.
 */
package com.welvelix.fakecall;

import android.content.Intent;

import com.welvelix.common.MarketException;
import com.welvelix.common.MarketHelper;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.fakecallfree.R;

final class MoreItemClickListener implements ItemClickListener {
  final MoreActivity activity;

  MoreItemClickListener (MoreActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick (int index) {
    switch (index) {
    case 2:
      try {
        MarketHelper.openMarket(activity);
      } catch (MarketException e) {
        // Assigned before showDialog so the message is already in the field when the dialog is
        // built.
        activity.dialogMessage = e.getMessage();
        activity.showDialog(1);
      }
      break;
    
    case 1:
      // handle share button click
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      // The plain text type lets any app that accepts shared text appear in the chooser, not only
      // mail apps.
      shareIntent.setType("text/plain");
      shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
          activity.getText(R.string.share_subject));
      shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
          activity.getText(R.string.share_text));
      activity.startActivity(Intent.createChooser(shareIntent, 
          activity.getText(R.string.choose_share_method_title)));
      break;
      
    case 0:
      // handle native feedback button click
      Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
      activity.startActivity(feedbackIntent);
      break;
      
    case 3:
      // handle about button click
      Intent aboutIntent = new Intent(activity, AboutActivity.class);
      activity.startActivity(aboutIntent);
      break;

    default:
      break;
    }
  }
}
