/*
 * Screen for entering a sender name and number, typed or picked from contacts, plus message text,
 * a delivery time and a notification ringtone. The static savePlan validates these, then either
 * posts an SMS-style notification at once and calls PlanScheduler.sendQuickSms (choice 0), or
 * passes a computed time to PlanScheduler.addSmsPlan. Listener objects created from this activity
 * feed clicks, the time choice and the picked time back into its fields; updateTimeLabel redraws
 * the time row from timeChoice, hour and minute. onSaveInstanceState and onCreate carry the fields
 * and both list rows through the Bundle under matching keys.
 */
package com.welvelix.fakecall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.common.thinklist.TextInputItem;
import com.welvelix.common.thinklist.TextOperationItem;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ThinkListInputItem;
import com.welvelix.fakecall.model.ParcelableEntitySet;
import com.welvelix.fakecallfree.R;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class SmsPlanEditActivity extends Activity implements View.OnClickListener {
  /**
   * IDs passed to showDialog and switched on in onCreateDialog.
   */
  private static final int DIALOG_SCHEDULING_TYPE = 0;
  private static final int DIALOG_SCHEDULING_TIME = 1;
  private static final int DIALOG_SCHEDULING_PASSED = 2;
  /**
   * Request codes tell the contact picker and ringtone picker results apart in onActivityResult.
   */
  private static final int REQUEST_CONTACT = 0x1b;
  static final int REQUEST_RINGTONE = 0x1c;
  
  static final Logger LOG = new Logger(SmsPlanEditActivity.class.getSimpleName());

  /**
   * Index into the choices of DIALOG_SCHEDULING_TYPE: 0 right now, 1 to 4 offsets of 15 s, 30 s, 1
   * min and 5 min, 5 a custom hour and minute.
   */
  int timeChoice = 0;
  EditText messageEdit;
  /**
   * 24-hour clock time read only when timeChoice is 5.
   */
  int hour, minute;
  /**
   * Null means silent; a fresh screen starts with the system default notification sound.
   */
  Uri ringtoneUri;
  ThinkList planList;
  PlanScheduler scheduler;
  private TextOperationItem ringtoneItem = null;
  private ItemClickListener itemClickListener = new SmsPlanItemListener(this);
  TextView timeView;
  private TimePickerDialog.OnTimeSetListener timeSetListener = new SmsPlanTimeSetListener(this);
  private DialogInterface.OnClickListener choiceListener = new SmsPlanTimeChoiceListener(this);
  
  private AdView adView;
  
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save EditText text
		outState.putString("bundleMessage", messageEdit.getText().toString());
		// Save time choice
		outState.putInt("bundleTimeChoice", timeChoice);
		// Hour and minute are saved whatever timeChoice is, so a custom time picked earlier
		// survives recreation.
		outState.putInt("bundleTimeHour", hour);
		outState.putInt("bundleTimeMinute", minute);
		// Save current ringtone
		outState.putString("bundleCurrentRingtone", getRingtoneUriString());
		// Save name info
		ParcelableEntitySet parcelable = new ParcelableEntitySet();
		// The two rows are saved by position, 0 the name and 1 the number, and onCreate reads them
		// back by the same positions.
		ThinkListAdapter adapter = planList.getAdapter();
		ParcelableEntitySet.EntityUnit eu = new ParcelableEntitySet.EntityUnit();
		eu.content = ((ThinkListInputItem)adapter.getItem(0)).getText();
		parcelable.add(eu);
		
		eu = new ParcelableEntitySet.EntityUnit();
		eu.content = ((TextInputItem)adapter.getItem(1)).getText();
		parcelable.add(eu);
		
		outState.putParcelable("bundleName", parcelable);
	}
	
	/**
	 * Null stands for silent; onCreate and savePlan both turn a null string back into no sound.
	 */
	final String getRingtoneUriString () {
	  if (ringtoneUri != null) {
	    return ringtoneUri.toString();
	  }
	  else {
	    return null;
	  }
	}
	
	/**
	 * Choice 5 formats the stored time, so hour 9 and minute 5 give 9:05; a value outside 0 to 5
	 * leaves the label unchanged.
	 */
	final void updateTimeLabel () {
	  switch (timeChoice) {
	  case 0:
	    //set "right now"
	    timeView.setText(R.string.display_time_right_now);
	    break;
      
	  case 1:
	    //set "15 seconds from now"
	    timeView.setText(R.string.display_time_15_seconds);
	    break;
		    
	  case 2:
      //set "30 seconds from now"
	    timeView.setText(R.string.display_time_30_seconds);
      break;
     
	  case 3:
      //set "1 minutes from now"
	    timeView.setText(R.string.display_time_1_minute);
      break;
        
	  case 4:
      //set "5 minutes from now"
	    timeView.setText(R.string.display_time_5_minutes);
      break;
        
	  case 5:
      //set specified time
	    timeView.setText(String.format("%d:%02d", hour, minute));
      break;
        
	  default:
      break;
	  }
	}

	// Validates the input, then shows the message now or schedules it for later
	static void savePlan (SmsPlanEditActivity activity) {
	  ThinkListAdapter adapter = activity.planList.getAdapter();
	  // Row 0 is the optional sender name and row 1 the required number.
	  String name = ((ThinkListInputItem)adapter.getItem(0)).getText();
	  String number = ((ThinkListInputItem)adapter.getItem(1)).getText();
	  // The number is checked before the message, so only the first missing field gets a toast and
	  // focus.
	  if (CommonUtils.isBlank(number)) {
	    CommonUtils.showToast(activity, activity.getString(R.string.toast_error_no_sender_number));
	    adapter.getItem(1).requestFocus();
	  }
	  else {
	    String message = activity.messageEdit.getText().toString();
	    if (CommonUtils.isBlank(message)) {
	      CommonUtils.showToast(activity, activity.getString(R.string.toast_error_no_message_content));
	      activity.messageEdit.requestFocus();
	    }
	    else {
	      // Choice 0 acts at once instead of scheduling: it posts the notification here and passes
	      // the same number, text and time to sendQuickSms.
	      if (activity.timeChoice == 0) {
	        PlanScheduler planScheduler = activity.scheduler;
	        String ringtone = activity.getRingtoneUriString();
	        if (TextUtils.isEmpty(name)) {
	          // Only an empty name falls back to the number, so a name of spaces stays as typed.
	          name = number;
	        }
	        long now = System.currentTimeMillis();
	        // With name Home and message Hi the ticker reads Home:Hi.
	        String ticker = name + ":" + message;
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.setType("vnd.android-dir/mms-sms");
	        // Tapping the notification launches ACTION_MAIN with the mms-sms directory type, which
	        // opens the messaging app.
	        PendingIntent contentIntent = PendingIntent.getActivity(planScheduler.context, 0, intent, 0);
	        // A null ringtone means silent
	        Uri soundUri = ringtone != null ? Uri.parse(ringtone) : null;
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(planScheduler.context)
	            .setSmallIcon(R.drawable.stat_notify_sms);
	        builder.setContentTitle(name);
	        builder.setContentText(message);
	        builder.setTicker(ticker).setSound(soundUri)
	            .setVibrate(new long[] {50L, 250L, 100L, 500L}).setWhen(now);
	        builder.setContentIntent(contentIntent);
	        builder.setOngoing(false);
	        // Auto-cancel removes it on tap; the fixed ID 73 makes a new immediate message replace
	        // the previous one instead of stacking.
	        Notification notification = builder.setAutoCancel(true).build();
	        ((NotificationManager)planScheduler.context.getSystemService(Context.NOTIFICATION_SERVICE))
	            .notify(73, notification);
	        PlanScheduler.sendQuickSms(planScheduler.context, number, message, now);
	      }
	      else if (5 == activity.timeChoice) {
	        // Only hour and minute change, so the date stays today and seconds and milliseconds
	        // keep their current values.
	        Calendar calendar = Calendar.getInstance();
	        calendar.set(Calendar.HOUR_OF_DAY, activity.hour);
	        calendar.set(Calendar.MINUTE, activity.minute);
	        long timeInMillis = calendar.getTimeInMillis();
	        // A time at or before now, for example 08:00 chosen at 09:30, shows
	        // DIALOG_SCHEDULING_PASSED; the return skips finish so another time can be picked.
	        if (timeInMillis <= Calendar.getInstance().getTimeInMillis()) {
	          activity.showDialog(DIALOG_SCHEDULING_PASSED);
	          return;
	        }
	        activity.scheduler.addSmsPlan(name, number, message, timeInMillis, activity.getRingtoneUriString());
	      }
	      else {
	        // Offsets are added to now, so choice 3 at 10:00:20 gives 10:01:20; the default branch
	        // keeps the current time.
	        Calendar calendar = Calendar.getInstance();
	        switch (activity.timeChoice) {
	        case 1:
	          calendar.add(Calendar.SECOND, 15);
	          break;
	        case 2:
	          calendar.add(Calendar.SECOND, 30);
	          break;
	        case 3:
	          calendar.add(Calendar.MINUTE, 1);
	          break;
	        case 4:
	          calendar.add(Calendar.MINUTE, 5);
	          break;
	        default:
	          break;
	        }
	        activity.scheduler.addSmsPlan(name, number, message, calendar.getTimeInMillis(),
	            activity.getRingtoneUriString());
	      }
	      // Reached only after a send or a stored plan; each validation failure leaves the screen
	      // open.
	      activity.finish();
	    }
	  }
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
	  
	  // A cancelled picker changes nothing.
	  if (resultCode == RESULT_OK) {
	    switch (requestCode) {
	    case REQUEST_CONTACT:
	      // The contact picker returns contactName and phoneNumber extras, which fill rows 0 and
	      // 1.
	      String name = data.getStringExtra("contactName");
	      String phone = data.getStringExtra("phoneNumber");
	      ThinkListAdapter adapter = planList.getAdapter();
        ((ThinkListInputItem)adapter.getItem(0)).setText(name);
        ((TextInputItem)adapter.getItem(1)).setText(phone);
	      break;
        
	    case REQUEST_RINGTONE:
	      // The ringtone picker returns null for its silent option, which the else branch labels
	      // silent.
	      ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (ringtoneUri != null) {
          Ringtone tone = RingtoneManager.getRingtone(this, ringtoneUri);
          // A URI that getRingtone cannot resolve leaves the row title as it was.
          if (tone != null) {
            String currentRingtoneString = getString(R.string.item_text_current_ringtone, 
                tone.getTitle(this));
            ringtoneItem.setTitleText(currentRingtoneString);
          }
        }
        else {
          String currentRingtoneString = getString(R.string.item_text_current_ringtone, 
              getString(R.string.ringtone_silent));
          ringtoneItem.setTitleText(currentRingtoneString);
        }
	      break;

      default:
        break;
	    }
	  }
	}
	
	@Override
	public void onClick (View v) {
	  // Handles only the contacts button and the time row; the title buttons and ringtone rows
	  // have their own listeners.
	  switch (v.getId()) {
	  case R.id.btn_contacts:
	    Intent intent = new Intent(this, SelectContactActivity.class);
	    startActivityForResult(intent, REQUEST_CONTACT);
	    break;
	    
    case R.id.ll_sms_plan_time:
      // The dialog is built once in onCreateDialog and reused by later showDialog calls.
      showDialog(DIALOG_SCHEDULING_TYPE);
      break;
      
    default:
      break;
	  }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_plan_edit);
		
		// Created here because savePlan reads it from the activity.
		scheduler = new PlanScheduler(this);
		
		final Button cancelButton = (Button) findViewById(R.id.th_btn_title_left_button);
		cancelButton.setBackgroundResource(R.drawable.title_button_left_select);
		cancelButton.setText(R.string.th_btn_cancel);
		cancelButton.setOnClickListener(new SmsPlanCancelListener(this));
		
		final Button saveButton = (Button) findViewById(R.id.th_btn_title_right_button);
    saveButton.setBackgroundResource(R.drawable.title_button_right_select);
    saveButton.setText(R.string.th_btn_set);
    saveButton.setOnClickListener(new SmsPlanSaveListener(this));
    
    final TextView titleTextView = (TextView) findViewById(R.id.th_tv_title);
    titleTextView.setText(R.string.title_message_sms_plan_edit);

	  planList = (ThinkList)findViewById(R.id.tlv_name);
	  List items = new LinkedList();
	  // A restored bundle refills name and number from the parcelable written in
	  // onSaveInstanceState; otherwise both rows start empty with hints.
	  if (savedInstanceState != null) {
  		ParcelableEntitySet parcelable = (ParcelableEntitySet) savedInstanceState.getParcelable("bundleName");
  		TextInputItem item = new TextInputItem(this, 
          getString(R.string.hint_call_plan_name),
          ((ParcelableEntitySet.EntityUnit) parcelable.get(0)).content);
  		items.add(item);
  		
  		item = new TextInputItem(this, 
  		    getString(R.string.hint_call_plan_number),
  		    ((ParcelableEntitySet.EntityUnit) parcelable.get(1)).content);
  		// Phone input gives the number row a dialing keypad.
  		item.setInputType(InputType.TYPE_CLASS_PHONE);
  		items.add(item);
	  }
	  else {
	    items.add(new TextInputItem(this, 
          getString(R.string.hint_call_plan_name)));
      TextInputItem item = new TextInputItem(this, 
          getString(R.string.hint_call_plan_number));
      item.setInputType(InputType.TYPE_CLASS_PHONE);
      items.add(item);
	  }
	  ThinkListAdapter adapter = new ThinkListAdapter(items);
    planList.setAdapter(adapter);
		
		messageEdit = (EditText)findViewById(R.id.et_sms_content);
		// Restore EditText text
		if (savedInstanceState != null) {
	    String message = savedInstanceState.getString("bundleMessage");
	    messageEdit.setText(message);
		}
    
    final LinearLayout choiceLayout = (LinearLayout)findViewById(R.id.ll_sms_plan_time);
    choiceLayout.setOnClickListener(this);
    
    timeView = (TextView)findViewById(R.id.tv_call_plan_time);
    
    // Restored before updateTimeLabel so the label shows the saved choice.
    if (savedInstanceState != null) {
	    timeChoice = savedInstanceState.getInt("bundleTimeChoice");
	    hour = savedInstanceState.getInt("bundleTimeHour");
	    minute = savedInstanceState.getInt("bundleTimeMinute");
    }
    updateTimeLabel();
    
    //Setup ringtone settings
    final List ringtoneList = new LinkedList();
    
    if (savedInstanceState != null) {
      // A missing ringtone was saved for silent
      String savedRingtone = savedInstanceState.getString("bundleCurrentRingtone");
      ringtoneUri = savedRingtone != null ? Uri.parse(savedRingtone) : null;
    }
    else {
      // A fresh screen starts with the system default notification sound.
      ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
    }
    // A null URI and a URI that does not resolve both show the silent title.
    Ringtone tone = ringtoneUri != null ? RingtoneManager.getRingtone(this, ringtoneUri) : null;
    String title;
    if (tone != null) {
      title = tone.getTitle(this);
    }
    else {
      title = getString(R.string.ringtone_silent);
    }
    String currentRingtoneString = getString(R.string.item_text_current_ringtone, 
        title);
    // Kept in a field so onActivityResult can retitle this row after a new ringtone is picked.
    ringtoneItem = new TextOperationItem(this, 0, currentRingtoneString, false);
    ringtoneItem.setThinkItemClickListener(itemClickListener);
    ringtoneList.add(ringtoneItem);
    
    TextOperationItem chooseRingtoneItem = new TextOperationItem(this, 1, 
        getString(R.string.item_text_choose_ringtone));
    chooseRingtoneItem.setThinkItemClickListener(itemClickListener);
    ringtoneList.add(chooseRingtoneItem);
    
    final ThinkList ringtoneThinkList = (ThinkList)findViewById(R.id.tlv_choose_ringtone);
    ringtoneThinkList.setAdapter(new ThinkListAdapter(ringtoneList));
		
		findViewById(R.id.btn_contacts).setOnClickListener(this);
    
    LinearLayout adLayout = (LinearLayout)findViewById(R.id.ll_ad);
    // The ad row is optional in the layout; without it no ad view is created.
    if (adLayout != null) {
      adView = new AdView (this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
      adLayout.addView(adView);
      adView.loadAd(new AdRequest());
    }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		switch (id) {
		  case DIALOG_SCHEDULING_PASSED:
		    alertDialog = new AlertDialog.Builder(this)
          .setMessage(R.string.dialog_message_passed_sms_schedule_set)
          .setPositiveButton(R.string.th_btn_ok, null)
          .create();
		    break;
  		
		  case DIALOG_SCHEDULING_TYPE:
        //create context
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        
        // create adapter
        String[] timeSuggestions = 
          {
            getString(R.string.choice_item_right_now),
            getString(R.string.choice_item_15_seconds),
            getString(R.string.choice_item_30_seconds),
            getString(R.string.choice_item_1_minute),
            getString(R.string.choice_item_5_minutes),
            getString(R.string.choice_item_customize),
          };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
            android.R.layout.simple_list_item_1, timeSuggestions);
        
        //create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title_choose_time);
        
        // No item starts selected; choiceListener receives the tapped index, and the list order
        // matches timeChoice values 0 to 5.
        builder.setSingleChoiceItems(adapter, -1, choiceListener);
        
        alertDialog = builder.create();
        break;

		  case DIALOG_SCHEDULING_TIME:
		    // start the picker at the current time
		    Calendar now = Calendar.getInstance();
		    // The final true selects 24-hour mode, matching how hour is used in savePlan and
		    // updateTimeLabel.
		    alertDialog = new TimePickerDialog(this, timeSetListener,
		        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
		    break;

		  default:
		    break;
		}
		return alertDialog;
	}
	
	@Override
	public void onDestroy () {
	  LinearLayout adLayout = (LinearLayout)findViewById(R.id.ll_ad);
	  // Only an ad view created in onCreate is removed and destroyed.
	  if (adView != null) {
	    adLayout.removeView(adView);
	    adView.destroy();
	  }
    super.onDestroy();
  }
  
}
