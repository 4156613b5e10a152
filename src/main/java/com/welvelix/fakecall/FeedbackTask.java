/*
 * Sends user feedback off the main thread, with a progress dialog shown before the send and a
 * success or failure dialog after it. The caller passes feedback text, email and name to execute;
 * sendFeedback adds the app name, version with build tag, locale country, device model and OS
 * release, and hands the bundle to a FeedbackSender. That sender's boolean result reaches
 * onPostExecute. The activity is held only weakly, and setActivity lets a caller point the task at
 * a newer activity instance before the result arrives.
 */
package com.welvelix.fakecall;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.welvelix.common.FeedbackInfo;
import com.welvelix.common.FeedbackSender;
import com.welvelix.common.MarketHelper;
import com.welvelix.fakecallfree.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

final class FeedbackTask extends AsyncTask<String, Void, Boolean> {
  /**
   * Weak so the running task does not keep a finished activity in memory; every step re-reads it
   * and handles null.
   */
  WeakReference<FragmentActivity> activityRef;
  
  /**
   * The params passed to execute must be feedback, email and name, in that order.
   */
  FeedbackTask (FragmentActivity activity) {
    activityRef = new WeakReference<FragmentActivity>(activity);
  }
  
  @Override
  protected final void onPreExecute () {
    FragmentActivity activity = activityRef.get();
    if (activity != null) {
      SendingDataDialog dialog = SendingDataDialog.newInstance();
      dialog.show(activity.getSupportFragmentManager(), "sendingDataDialog");
    }
  }
  
  @Override
  protected final Boolean doInBackground (String... params) {
    return sendFeedback(params);
  }
  
  @Override
  protected final void onPostExecute (Boolean sendSucceeded) {
    FragmentActivity activity = activityRef.get();

    // No activity in memory, bail out
    if (activity == null) return;
    
    // Showing a fragment dialog after the activity has saved its state throws
    // IllegalStateException; the catch closes the activity and reports the result as a toast
    // instead.
    try {
      // dismiss "sending" dialog
      DialogFragment sendingDialog = (DialogFragment)
          activity.getSupportFragmentManager().findFragmentByTag("sendingDataDialog");
      // The tag matches onPreExecute; the fragment is missing if the activity was gone when the
      // task started.
      if (sendingDialog != null) {
        sendingDialog.dismiss();        
      }

      // Show result
      if (sendSucceeded.booleanValue()) {
        FeedbackSucceededDialog.newInstance()
        .show(activity.getSupportFragmentManager(), "feedbackSucceededDialog");
      }
      else {
        FeedbackFailedDialog.newInstance()
        .show(activity.getSupportFragmentManager(), "feedbackFailedDialog");
      }
    } catch (IllegalStateException e) {
      activity.finish();
      
      // Show result
      if (sendSucceeded.booleanValue()) {
        Toast.makeText(activity, 
            activity.getString(R.string.dialog_content_feedback_succeeded), 
            Toast.LENGTH_LONG).show();
      }
      else {
        Toast.makeText(activity, 
            activity.getString(R.string.dialog_content_feedback_failed), 
            Toast.LENGTH_LONG).show();
      }
    }
  }
  
  final void setActivity (FragmentActivity activity) {
    activityRef = new WeakReference<FragmentActivity>(activity);
  }

  /**
   * Without an activity there is no context for strings or package info, so the send counts as
   * failed.
   */
  private Boolean sendFeedback (String... params) {
    FragmentActivity activity = activityRef.get();
    if (activity == null) {
      return false;
    }
    
    // Collect device info.
    FeedbackInfo info = new FeedbackInfo();
    info.productName = activity.getString(R.string.internal_app_name);
    // -> Get App version and current build string
    String versionName;
    try {
      versionName = activity.getPackageManager()
          .getPackageInfo(activity.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package entry leaves only the build tag as the version.
      versionName = "";
    }
    info.productVersion = versionName + MarketHelper.getBuildTag();
    // Relies on the feedback, email, name order from the constructor note; fewer params throw
    // ArrayIndexOutOfBoundsException on the background thread.
    info.advice = params[0];
    info.userMail = params[1];
    info.userName = params[2];
    // Stores the default locale's country code, for example US for en_US, in this field.
    info.currentLanguage = Locale.getDefault().getCountry();
    info.model = Build.MODEL;
    info.versionRelease = Build.VERSION.RELEASE;
    
    // Send feedback.
    FeedbackSender sender = new FeedbackSender();
    sender.setInfo(info);
    return sender.sendFeedback();
  }

}
