/*
 * Handles taps on the about screen's list: row 0 opens a mail chooser with a preset recipient, row
 * 1 opens a web address in a viewer app, and any other row does nothing.
 */
package com.welvelix.fakecall;

import android.content.Intent;
import android.net.Uri;

import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.fakecallfree.R;

final class AboutClickListener implements ItemClickListener {
  final AboutActivity activity;

  AboutClickListener (AboutActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick (int index) {
    switch (index) {
    case 0:
      Intent i = new Intent(Intent.ACTION_SEND);
      i.setType("message/rfc822");
      i.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@mail.example"});
      // The chooser shows the picker under the app's title string on every tap, rather than
      // letting a saved default app open directly.
      activity.startActivity(Intent.createChooser(i, 
          activity.getString(R.string.choose_mail_method_title)));
      break;
      
    case 1:
      Uri uri = Uri.parse("http://www.site.example");
      Intent it = new Intent(Intent.ACTION_VIEW, uri);
      activity.startActivity(it);
      break;

    default:
      break;
    }
  }
}
