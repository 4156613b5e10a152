/*
 * Edits one fake call plan: the caller's name, number and number label, a caller photo, when the
 * call rings, the ringtone, vibration, whether the call goes into the call log, and an optional
 * voice. Contact, voice, ringtone and photo pickers run as child activities, and onActivityResult
 * writes their results back into the fields and list items. The time, label and photo choices use
 * managed dialogs numbered 0 to 5 in onCreateDialog. onSaveInstanceState writes the form under the
 * same keys onCreate reads back, so the form survives recreation. applyCallPlan reads the form and
 * either starts RingingActivity at once or hands the plan to PlanScheduler.
 */
package com.welvelix.fakecall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.common.thinklist.PromptClickListener;
import com.welvelix.common.thinklist.PromptInputItem;
import com.welvelix.common.thinklist.TextInputItem;
import com.welvelix.common.thinklist.TextOperationItem;
import com.welvelix.common.thinklist.ThinkListInputItem;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ToggleItem;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.fakecall.model.CallPlanPhoto;
import com.welvelix.fakecall.model.ParcelableEntitySet;
import com.welvelix.fakecall.model.ParcelableEntitySet.EntityUnit;
import com.welvelix.fakecall.view.PhotoEditorView;
import com.welvelix.fakecallfree.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CallPlanEditActivity extends Activity implements View.OnClickListener {
    /**
     * Index of the chosen time option, in the order of dialog 3's list: 0 rings right now, 1 to 4
     * are fixed delays of 15 s, 30 s, 1 min and 5 min, and 5 is a custom clock time held in
     * callTimeHour and callTimeMinute.
     */
    int callTimeChoice = 0;

    /**
     * Hour of day for the custom time, paired with the minute below. applyCallPlan and
     * updateCallTimeText read both only when callTimeChoice is 5, but both are saved in every
     * case.
     */
    int callTimeHour;

    int callTimeMinute;

    /**
     * Selected voice id, where 0 means no voice; the voice result handling resets it to 0 for any
     * non-positive id.
     */
    long voiceId;

    /**
     * Label shown for the voice; when it is null, onCreate shows the no-voice text instead.
     */
    private String voiceDisplayName = null;

    /**
     * Ringtone to play; null stands for silent, both in the saved state and in the ringtone
     * picker's result.
     */
    Uri ringtoneUri;

    /**
     * Always holds two items: index 0 is the name input and index 1 the number PromptInputItem,
     * whose prompt is the number label. applyCallPlan, onActivityResult and onSaveInstanceState
     * all cast by these positions.
     */
    ThinkList nameList;

    TextView callTimeText;

    /**
     * First row of the ringtone list, kept so that a picker result can retitle it with the new
     * ringtone's name.
     */
    private TextOperationItem ringtoneItem = null;

    ToggleItem vibrateItem = null;

    ToggleItem addToCallLogItem = null;

    private TextView voiceText;

    private PromptClickListener promptClickListener = new CallPlanLabelPromptListener(this);

    private ItemClickListener ringtoneClickListener = new CallPlanItemListener(this);

    private DialogInterface.OnClickListener timeChoiceClickListener = new CallPlanTimeChoiceListener(this);

    private TimePickerDialog.OnTimeSetListener timeSetListener = new CallPlanTimeSetListener(this);

    /**
     * Holds the plan's photo bytes; onCreate refills photoData from the saved state and hands this
     * object to the photo editor.
     */
    CallPlanPhoto callPlanPhoto;

    private PhotoEditorView photoEditor;

    PlanScheduler callScheduler;

    static final Logger logger = new Logger(CallPlanEditActivity.class.getSimpleName());

    /**
     * Camera shots go into DCIM/Camera on external storage, and takePhoto creates the directory
     * when it is absent.
     */
    private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    /**
     * Where the camera writes the full-size photo. takePhoto sets it, and the camera result reads
     * it; when the crop result comes back, the file is deleted and the field reset.
     */
    private File photoFile;

    private static final int PHOTO_PICKER_RESULT_CODE = 3021;

    /**
     * Works out to 3023, so camera results and crop or pick results arrive with distinct request
     * codes.
     */
    private static final int TAKE_PHOTO_RESULT_CODE = PHOTO_PICKER_RESULT_CODE + 2;

    private static final int SELECT_CONTACT_RESULT_CODE = 27;

    private static final int SELECT_VOICE_RESULT_CODE = 29;

    /**
     * Not private, so other classes in this package can start the ringtone picker with this code
     * and have its result handled here.
     */
    static final int SELECT_RINGTONE_RESULT_CODE = 28;

    private AdView adView;

    /**
     * Checks that a caller number was entered, then either starts the fake call
     * right away or schedules it for the chosen time, and closes the editor.
     */
    static void applyCallPlan(CallPlanEditActivity activity) {
        ThinkListAdapter adapter = activity.nameList.getAdapter();
        // Positions 0 and 1 are fixed by onCreate, and these casts depend on that order.
        String callerName = ((ThinkListInputItem) adapter.getItem(0)).getText();
        String callerNumber = ((ThinkListInputItem) adapter.getItem(1)).getText();
        // With a blank number nothing is scheduled and the editor stays open, with focus on the
        // number field.
        if (CommonUtils.isBlank(callerNumber)) {
            CommonUtils.showToast(activity, activity.getString(R.string.toast_error_no_caller_number));
            adapter.getItem(1).requestFocus();
        } else {
            // The number item's prompt is its label, which on a fresh form is the home phone type
            // label.
            String callerNumberLabel = ((PromptInputItem) adapter.getItem(1)).getPrompt();
            // Choice 0 rings now by starting RingingActivity directly. Its extras carry every plan
            // setting, with the voice passed as a file name looked up from its id.
            if (activity.callTimeChoice == 0) {
                PlanScheduler scheduler = activity.callScheduler;
                byte[] callerPhoto = activity.callPlanPhoto.photoData;
                String ringtoneUriString = activity.getRingtoneUriString();
                boolean vibrate = activity.vibrateItem.getToggleButtonEnabled();
                boolean addToCallLog = activity.addToCallLogItem.getToggleButtonEnabled();
                long selectedVoiceId = activity.voiceId;
                Intent intent = new Intent(scheduler.context, RingingActivity.class);
                intent.putExtra("CallerName", callerName);
                intent.putExtra("CallerNumberLabel", callerNumberLabel);
                intent.putExtra("CallerNumber", callerNumber);
                intent.putExtra("CallerPhoto", callerPhoto);
                intent.putExtra("RingtoneUriString", ringtoneUriString);
                intent.putExtra("Vibrate", vibrate);
                intent.putExtra("AddToCallLog", addToCallLog);
                intent.putExtra("VoiceFileName",
                        new VoiceFileHelper(scheduler.context).store.getFileName(selectedVoiceId));
                scheduler.context.startActivity(intent);
            } else if (5 == activity.callTimeChoice) {
                // The custom time is taken on today's date and keeps the current seconds. Example:
                // at 14:30:20, choosing 14:30 gives 14:30:20 today, which is not later than now,
                // so dialog 5 appears and the editor stays open; choosing 14:31 schedules
                // 14:31:20.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, activity.callTimeHour);
                calendar.set(Calendar.MINUTE, activity.callTimeMinute);
                long callTime = calendar.getTimeInMillis();
                if (callTime <= Calendar.getInstance().getTimeInMillis()) {
                    activity.showDialog(5);
                    return;
                }
                activity.callScheduler.addCallPlan(callerName, callerNumberLabel, callerNumber,
                        activity.callPlanPhoto.photoData, callTime, activity.getRingtoneUriString(),
                        activity.vibrateItem.getToggleButtonEnabled(),
                        activity.addToCallLogItem.getToggleButtonEnabled(), activity.voiceId);
            } else {
                // Choices 1 to 4 add a fixed delay to now: at 10:00:00, choice 2 gives 10:00:30
                // and choice 4 gives 10:05:00. Any other value falls through to default and
                // schedules for the current moment.
                Calendar calendar = Calendar.getInstance();
                switch (activity.callTimeChoice) {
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
                activity.callScheduler.addCallPlan(callerName, callerNumberLabel, callerNumber,
                        activity.callPlanPhoto.photoData, calendar.getTimeInMillis(), activity.getRingtoneUriString(),
                        activity.vibrateItem.getToggleButtonEnabled(),
                        activity.addToCallLogItem.getToggleButtonEnabled(), activity.voiceId);
            }
            // Reached after an immediate call or a successful schedule; the past-time check
            // returns before this line, so the form keeps its input.
            activity.finish();
        }
    }

    /**
     * Converts ringtoneUri for intent extras and the Bundle, returning null for silent; onCreate
     * maps a missing saved string back to silent.
     */
    final String getRingtoneUriString() {
        String ringtoneUriString = null;
        if (ringtoneUri != null) {
            ringtoneUriString = ringtoneUri.toString();
        }
        return ringtoneUriString;
    }

    /**
     * Must run after any change to callTimeChoice or the custom time; onCreate calls it after
     * restoring them. Values outside 0 to 5 leave the text as it was.
     */
    final void updateCallTimeText() {
        switch (callTimeChoice) {
            case 0:
                callTimeText.setText(R.string.display_time_right_now);
                break;
            case 1:
                callTimeText.setText(R.string.display_time_15_seconds);
                break;
            case 2:
                callTimeText.setText(R.string.display_time_30_seconds);
                break;
            case 3:
                callTimeText.setText(R.string.display_time_1_minute);
                break;
            case 4:
                callTimeText.setText(R.string.display_time_5_minutes);
                break;
            case 5:
                // The minute is zero-padded, so 9:05 shows as "9:05".
                callTimeText.setText(String.format("%d:%02d", callTimeHour, callTimeMinute));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the take-or-pick photo dialog 2 and always returns true.
     */
    final boolean showPhotoPickerDialog() {
        showDialog(2);
        return true;
    }

    /**
     * [side effect]
     * Start an intent to take photo using camera.
     * And set photoFile field to the file we are going to store the photo.
     */
    protected final void takePhoto() {
        try {
            // mkdirs creates any missing parent directories as well.
            cameraDir.mkdirs();

            // The name is "IMG_" followed by the current date and time to the second, plus ".jpg".
            String photoFileName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
            photoFile = new File(cameraDir, photoFileName);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT makes the camera write the full image to photoFile rather than return
            // it inline; the result handler then crops that file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

            startActivityForResult(intent, TAKE_PHOTO_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            // When no camera app is available, the user gets the same not-found toast as for the
            // picker.
            Toast.makeText(this, R.string.toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
        }
    }

    protected final void pickPhoto() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            photoPickerIntent.setType("image/*");
            // The crop extras ask for a square 96 x 96 crop returned as a Bitmap in the result's
            // "data" extra, which onActivityResult reads.
            photoPickerIntent.putExtra("crop", "true");
            photoPickerIntent.putExtra("aspectX", 1);
            photoPickerIntent.putExtra("aspectY", 1);
            photoPickerIntent.putExtra("outputX", 96);
            photoPickerIntent.putExtra("outputY", 96);
            photoPickerIntent.putExtra("return-data", true);
            startActivityForResult(photoPickerIntent, PHOTO_PICKER_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* If the request code is PHOTO_PICKER_RESULT_CODE but photoFile points to an existing file,
         * the photo was taken from the camera and then cropped, so the temporary photoFile is deleted.
         */
        if ((requestCode == PHOTO_PICKER_RESULT_CODE) && (photoFile != null) && photoFile.exists()) {
            try {
                photoFile.delete();
                photoFile = null;
            } catch (SecurityException e) {
                // The file is left in place
            }
        }

        // Ringtone, contact and voice results are applied only on success; a cancelled picker
        // leaves the fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_RINGTONE_RESULT_CODE:
                    // A null picked URI means silent was chosen, and ringtoneUri still takes that
                    // null. If a URI is set but no Ringtone can be built from it, the row keeps
                    // its old title.
                    ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtoneUri != null) {
                        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
                        if (ringtone != null) {
                            String currentRingtoneString = this.getString(R.string.item_text_current_ringtone,
                                    ringtone.getTitle(this));
                            ringtoneItem.setTitleText(currentRingtoneString);
                        }
                    } else {
                        String currentRingtoneString = this.getString(R.string.item_text_current_ringtone,
                                this.getString(R.string.ringtone_silent));
                        ringtoneItem.setTitleText(currentRingtoneString);
                    }
                    break;
                case SELECT_CONTACT_RESULT_CODE:
                    // Retrieve name number
                    String contactName = data.getStringExtra("contactName");
                    String phoneLabel = data.getStringExtra("phoneLabel");
                    String phoneNumber = data.getStringExtra("phoneNumber");
                    // The contact's label becomes the prompt, replacing any label the user had
                    // picked.
                    ThinkListAdapter nameListAdapter = nameList.getAdapter();
                    ThinkListInputItem nameInputItem = (ThinkListInputItem) nameListAdapter.getItem(0);
                    nameInputItem.setText(contactName);
                    PromptInputItem phoneInputItem = (PromptInputItem) nameListAdapter.getItem(1);
                    phoneInputItem.setPrompt(phoneLabel);
                    phoneInputItem.setText(phoneNumber);

                    // Read contact photo
                    long contactId = data.getLongExtra("contactId", -1);
                    // contactId falls back to -1 when the extra is absent; a result without photo
                    // bytes passes a null bitmap to the editor.
                    CallPlanPhoto contactPhoto = new ContactDataHolder(this).store.getContactPhoto(contactId);
                    Bitmap bitmapPhoto = contactPhoto.photoData == null ? null : BitmapFactory.decodeByteArray(contactPhoto.photoData, 0, contactPhoto.photoData.length);
                    photoEditor.setPhotoBitmap(bitmapPhoto);
                    break;
                case SELECT_VOICE_RESULT_CODE:
                    long selectedVoiceId = data.getLongExtra("voiceId", 0);
                    String displayName = data.getStringExtra("voiceDisplayName");
                    // A non-positive id means no voice, so the id and name are reset and the
                    // no-voice text is shown. Example: id 7 with the name "Boss" stores both
                    // values and shows "Boss".
                    if (selectedVoiceId > 0) {
                        this.voiceId = selectedVoiceId;
                        this.voiceDisplayName = displayName;
                        voiceText.setText(displayName);
                    } else {
                        this.voiceId = 0;
                        this.voiceDisplayName = null;
                        voiceText.setText(R.string.no_voice);
                    }
                    break;
            }
        }

        // Photo results are handled in a second pass because a camera shot needs a further crop
        // step, and that crop also returns with PHOTO_PICKER_RESULT_CODE.
        if ((requestCode == PHOTO_PICKER_RESULT_CODE) || (requestCode == TAKE_PHOTO_RESULT_CODE)) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case PHOTO_PICKER_RESULT_CODE:
                        if (this.photoEditor != null) {
                            // The cropped image arrives inline as a Bitmap under "data", as
                            // pickPhoto and the crop intent request.
                            Bitmap bitmap = data.getParcelableExtra("data");
                            photoEditor.setPhotoBitmap(bitmap);
                        }
                        break;
                    case TAKE_PHOTO_RESULT_CODE:
                        // Here we start CropImage Activity to resize the photo taken by camera.
                        final File sourceFile = photoFile;
                        try {
                            Uri imageUri = Uri.fromFile(sourceFile);

                            Intent it = new Intent("com.android.camera.action.CROP");
                            it.setDataAndType(imageUri, "image/*");
                            it.putExtra("crop", "true");
                            it.putExtra("aspectX", 1);
                            it.putExtra("aspectY", 1);
                            it.putExtra("outputX", 96);
                            it.putExtra("outputY", 96);
                            it.putExtra("return-data", true);
                            startActivityForResult(it, PHOTO_PICKER_RESULT_CODE);
                        } catch (Exception e) {
                            Toast.makeText(this, R.string.toast_photo_picker_not_found, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The time row opens dialog 3; the contacts and voice views open selector activities whose
        // results return to onActivityResult. The voice selector receives the current voiceId.
        switch (v.getId()) {
            case R.id.ll_call_plan_time:
                this.showDialog(3);
                break;
            case R.id.btn_contacts:
                Intent it = new Intent(this, SelectContactActivity.class);
                startActivityForResult(it, SELECT_CONTACT_RESULT_CODE);
                break;
            case R.id.vg_voice:
                Intent voiceIntent = new Intent(this, SelectVoiceActivity.class);
                voiceIntent.putExtra("voiceId", voiceId);
                startActivityForResult(voiceIntent, SELECT_VOICE_RESULT_CODE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_plan_edit);

        // Created first; applyCallPlan uses it for both immediate and scheduled calls.
        this.callScheduler = new PlanScheduler(this);

        Button leftButton = (Button) this.findViewById(R.id.th_btn_title_left_button);
        leftButton.setBackgroundResource(R.drawable.title_button_left_select);
        leftButton.setText(R.string.th_btn_cancel);
        leftButton.setOnClickListener(new CallPlanCancelListener(this));

        Button rightButton = (Button) this.findViewById(R.id.th_btn_title_right_button);
        rightButton.setBackgroundResource(R.drawable.title_button_right_select);
        rightButton.setText(R.string.th_btn_set);
        rightButton.setOnClickListener(new CallPlanSaveListener(this));

        TextView thTitle = (TextView) this.findViewById(R.id.th_tv_title);
        thTitle.setText(R.string.title_message_call_plan_edit);

        photoEditor = (PhotoEditorView) this.findViewById(R.id.pev_photo);
        photoEditor.setEditorListener(new PhotoPickListener(this, photoEditor));

        // A fresh photo holder on every creation; only non-empty saved bytes are restored, which
        // matches what onSaveInstanceState writes.
        callPlanPhoto = new CallPlanPhoto();
        if (savedInstanceState != null) {
            byte[] photoData = savedInstanceState.getByteArray("bundlePhotoData");
            if ((photoData != null) && (photoData.length > 0)) {
                callPlanPhoto.photoData = photoData;
            }
        }
        photoEditor.loadPhotoRecord(callPlanPhoto);

        // From here on, this.nameList is the ThinkList view, while the unqualified nameList is the
        // local item list that shadows it.
        this.nameList = (ThinkList) this.findViewById(R.id.tlv_name);
        List nameList = new LinkedList<>();
        if (savedInstanceState != null) {
            // Restore from bundle
            ParcelableEntitySet phoneSet = (ParcelableEntitySet) savedInstanceState.getParcelable("bundleName");
            // Saved unit 0 holds the name text and unit 1 holds the number label and text, in the
            // layout onSaveInstanceState writes.
            TextInputItem nameItem = new TextInputItem(this, this.getString(R.string.hint_call_plan_name),
                    ((EntityUnit) phoneSet.get(0)).text);
            nameList.add(nameItem);
            PromptInputItem numberItem = new PromptInputItem(this, ((EntityUnit) phoneSet.get(1)).label,
                    this.getString(R.string.hint_call_plan_number), ((EntityUnit) phoneSet.get(1)).text);
            numberItem.setRemoveButtonVisibility(View.GONE);
            numberItem.setPromptClickListener(promptClickListener);
            numberItem.setInputType(InputType.TYPE_CLASS_PHONE);
            nameList.add(numberItem);
        } else {
            TextInputItem nameItem = new TextInputItem(this, this.getString(R.string.hint_call_plan_name));
            nameList.add(nameItem);
            // A fresh form labels the number with the platform's localized home phone type.
            String labelString = this.getString(Phone.getTypeLabelResource(Phone.TYPE_HOME));
            PromptInputItem numberItem = new PromptInputItem(this, labelString, this.getString(R.string.hint_call_plan_number));
            numberItem.setRemoveButtonVisibility(View.GONE);
            numberItem.setPromptClickListener(promptClickListener);
            numberItem.setInputType(InputType.TYPE_CLASS_PHONE);
            nameList.add(numberItem);
        }
        ThinkListAdapter nameListAdapter = new ThinkListAdapter(nameList);
        this.nameList.setAdapter(nameListAdapter);

        LinearLayout callPlanTimeLayout = (LinearLayout) this.findViewById(R.id.ll_call_plan_time);
        callPlanTimeLayout.setOnClickListener(this);
        callTimeText = (TextView) this.findViewById(R.id.tv_call_plan_time);
        // Restored before updateCallTimeText so the label matches the saved choice; without a
        // Bundle the choice stays 0, right now.
        if (savedInstanceState != null) {
            this.callTimeChoice = savedInstanceState.getInt("bundleCallTimeChoice");
            this.callTimeHour = savedInstanceState.getInt("bundleCallTimeHour");
            this.callTimeMinute = savedInstanceState.getInt("bundleCallTimeMinute");
        }
        this.updateCallTimeText();

        List chooseRingtoneList = new LinkedList<>();
        if (savedInstanceState != null) {
            // A missing ringtone means the silent ringtone was chosen
            String savedRingtoneUri = savedInstanceState.getString("bundleCurrentRingtone");
            this.ringtoneUri = (savedRingtoneUri != null) ? Uri.parse(savedRingtoneUri) : null;
        } else {
            // A fresh form starts with the system default ringtone.
            this.ringtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
        }

        // The title shows silent both when the URI is null and when no Ringtone can be built from
        // it.
        Ringtone ringtone = (this.ringtoneUri != null) ? RingtoneManager.getRingtone(this, this.ringtoneUri) : null;
        String currentRingtoneTitle = this.getString(R.string.item_text_current_ringtone,
                (ringtone != null) ? ringtone.getTitle(this) : this.getString(R.string.ringtone_silent));
        TextOperationItem ringtoneItem = new TextOperationItem(this, 0, currentRingtoneTitle, false);
        ringtoneItem.setThinkItemClickListener(ringtoneClickListener);
        chooseRingtoneList.add(ringtoneItem);
        // The field keeps the current-ringtone row. The local variable is then reused for the
        // choose row with id 1, which leaves the field unchanged.
        this.ringtoneItem = ringtoneItem;
        ringtoneItem = new TextOperationItem(this, 1, this.getString(R.string.item_text_choose_ringtone));
        ringtoneItem.setThinkItemClickListener(ringtoneClickListener);
        chooseRingtoneList.add(ringtoneItem);
        ThinkList chooseRingtoneThinkList = (ThinkList) this.findViewById(R.id.tlv_choose_ringtone);
        chooseRingtoneThinkList.setAdapter(new ThinkListAdapter(chooseRingtoneList));

        List vibrateItems = new LinkedList<>();
        // A fresh form vibrates and stays out of the call log by default; a Bundle overrides both
        // values.
        boolean isSetVibrate = true;
        if (savedInstanceState != null) {
            isSetVibrate = savedInstanceState.getBoolean("bundleSetVibrate");
        }
        vibrateItem = new ToggleItem(this, 0, this.getString(R.string.prompt_set_vibrate), isSetVibrate);
        vibrateItems.add(vibrateItem);
        ThinkList setVibrateList = (ThinkList) this.findViewById(R.id.tlv_set_vibrate);
        setVibrateList.setAdapter(new ThinkListAdapter(vibrateItems));

        List addToCallLogItems = new LinkedList<>();
        boolean isAddToCallLog = false;
        if (savedInstanceState != null) {
            isAddToCallLog = savedInstanceState.getBoolean("bundleAddToCallLog");
        }
        addToCallLogItem = new ToggleItem(this, 1, this.getString(R.string.prompt_add_to_call_log), isAddToCallLog);
        addToCallLogItems.add(addToCallLogItem);
        ThinkList addToCallLogList = (ThinkList) this.findViewById(R.id.tlv_add_to_call_log);
        addToCallLogList.setAdapter(new ThinkListAdapter(addToCallLogItems));

        ViewGroup voiceGroup = (ViewGroup) this.findViewById(R.id.vg_voice);
        voiceGroup.setOnClickListener(this);
        voiceText = (TextView) this.findViewById(R.id.tv_voice);
        if (savedInstanceState != null) {
            voiceId = savedInstanceState.getLong("bundleVoiceId");
            voiceDisplayName = savedInstanceState.getString("bundleVoiceDisplayName");
        }
        // The shown text depends only on the name: a null name shows the no-voice text whatever
        // the id.
        if (voiceDisplayName == null) {
            voiceText.setText(R.string.no_voice);
        } else {
            voiceText.setText(voiceDisplayName);
        }

        View contactsButton = this.findViewById(R.id.btn_contacts);
        contactsButton.setOnClickListener(this);

        // Setup ads
        LinearLayout adLayout = ((LinearLayout) findViewById(R.id.ll_ad));
        // The banner is created and requested only when the layout provides the ad container.
        if (adLayout != null) {
            // Create the adView
            adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

            // Add the adView to it
            adLayout.addView(adView);
            AdRequest request = new AdRequest();
            adView.loadAd(request);
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // showDialog calls this once per id and reuses the returned dialog, so anything that must
        // be fresh on each showing belongs in onPrepareDialog. Unknown ids return null.
        Dialog dialog = null;
        switch (dialogId) {
            case 3:
                // The light theme wrapper styles both the time-choice list and its dialog.
                ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
                String[] choiceArray = { this.getString(R.string.choice_item_right_now),
                        this.getString(R.string.choice_item_15_seconds),
                        this.getString(R.string.choice_item_30_seconds),
                        this.getString(R.string.choice_item_1_minute),
                        this.getString(R.string.choice_item_5_minutes),
                        this.getString(R.string.choice_item_customize) };
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw, android.R.layout.simple_list_item_1, choiceArray);
                Builder timeBuilder = new AlertDialog.Builder(ctw);
                timeBuilder.setTitle(R.string.dialog_title_choose_time);
                // No item is preselected (-1). The list order matches the 0 to 5 meaning of
                // callTimeChoice, and CallPlanTimeChoiceListener receives the tapped index.
                timeBuilder.setSingleChoiceItems(adapter, -1, timeChoiceClickListener);
                dialog = timeBuilder.create();
                break;
            case 4:
                EditText labelView = new EditText(this);
                Builder labelBuilder = new Builder(this);
                labelBuilder.setTitle(R.string.dialog_title_customize_label);
                labelBuilder.setView(labelView);
                // CallPlanCustomLabelListener gets the EditText and reads the typed label when OK
                // is pressed.
                labelBuilder.setPositiveButton(R.string.th_btn_ok, new CallPlanCustomLabelListener(this, labelView));
                labelBuilder.setNegativeButton(R.string.th_btn_cancel, null);
                dialog = labelBuilder.create();
                break;
            case 0:
                Builder phoneBuilder = new AlertDialog.Builder(this);
                phoneBuilder.setTitle(R.string.dialog_title_choose_label);
                phoneBuilder.setItems(R.array.phone_labels, new PhoneLabelListener(this));
                dialog = phoneBuilder.create();
                break;
            case 1:
                Calendar calendar = Calendar.getInstance();
                // A 24-hour time picker; onPrepareDialog resets its starting time to now each time
                // it opens.
                dialog = new TimePickerDialog(this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), true);
                break;
            case 5:
                // applyCallPlan shows this when the custom time is not later than now.
                Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.dialog_message_passed_call_schedule_set);
                builder.setPositiveButton(R.string.th_btn_ok, null);
                dialog = builder.create();
                break;
            case 2:
                ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
                String[] options = { getString(R.string.take_photo), getString(R.string.pick_photo) };
                ArrayAdapter<String> choiceAdapter = new ArrayAdapter<String>(ctw, android.R.layout.simple_list_item_1, options);
                AlertDialog.Builder photoBuilder = new AlertDialog.Builder(ctw);
                photoBuilder.setTitle(R.string.dialog_title_contact_icon);
                // CallPlanPhotoChoiceListener handles the take-or-pick choice.
                photoBuilder.setSingleChoiceItems(choiceAdapter, -1, new CallPlanPhotoChoiceListener(this));
                dialog = photoBuilder.create();
                break;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        LinearLayout adLayout = ((LinearLayout) findViewById(R.id.ll_ad));
        // Only a layout with the ad container got an adView in onCreate.
        if (adView != null) {
            // The ad view is detached and destroyed before super.onDestroy, so it ends together
            // with the activity.
            adLayout.removeView(adView);
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        switch (dialogId) {
            case 1:
                // Runs on every showing, so the reused time picker opens at the current time
                // rather than the time it was created.
                Calendar calendar = Calendar.getInstance();
                ((TimePickerDialog) dialog).updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every key written here is read back in onCreate; a key renamed on only one side loses
        // that value after recreation.
        outState.putInt("bundleCallTimeChoice", this.callTimeChoice);
        outState.putInt("bundleCallTimeHour", this.callTimeHour);
        outState.putInt("bundleCallTimeMinute", this.callTimeMinute);
        // Silent is saved as a null string, which onCreate restores as silent rather than the
        // default ringtone.
        outState.putString("bundleCurrentRingtone", this.getRingtoneUriString());
        outState.putBoolean("bundleSetVibrate", vibrateItem.getToggleButtonEnabled());
        outState.putBoolean("bundleAddToCallLog", addToCallLogItem.getToggleButtonEnabled());
        outState.putLong("bundleVoiceId", this.voiceId);
        outState.putString("bundleVoiceDisplayName", this.voiceDisplayName);

        // Two units in the order onCreate expects: unit 0 holds the name text, unit 1 the number
        // label and text.
        ParcelableEntitySet phoneEntitySet = new ParcelableEntitySet();

        ThinkListAdapter nameListAdapter = nameList.getAdapter();
        EntityUnit nameUnit = new EntityUnit();
        nameUnit.text = ((ThinkListInputItem) nameListAdapter.getItem(0)).getText();
        phoneEntitySet.add(nameUnit);
        EntityUnit numberUnit = new EntityUnit();
        PromptInputItem phoneInputItem = (PromptInputItem) nameListAdapter.getItem(1);
        numberUnit.label = phoneInputItem.getPrompt();
        numberUnit.text = phoneInputItem.getText();
        phoneEntitySet.add(numberUnit);
        outState.putParcelable("bundleName", phoneEntitySet);

        if (callPlanPhoto != null) {
            // Missing or empty photo bytes are not saved, so onCreate then keeps an empty
            // CallPlanPhoto.
            if ((callPlanPhoto.photoData != null) && callPlanPhoto.photoData.length > 0) {
                outState.putByteArray("bundlePhotoData", callPlanPhoto.photoData);
            }
        }
    }

}
