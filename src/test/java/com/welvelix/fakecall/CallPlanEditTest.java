/*
 * Drives CallPlanEditActivity under Robolectric as a user would: tapping rows, picking items in
 * the latest AlertDialog and feeding results back to the activities it starts for result. Each
 * test then checks one outcome of the title bar's right button: a later call stored through
 * CallPlanDao with an alarm and a PLAN_CHANGED broadcast, a refusal for an empty number, a dialog
 * for a custom time already passed, or an immediate RingingActivity start. The private helpers
 * keep the row indexes and view ids the tests share, and the Media provider answers the media
 * store call made while a photo is taken.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.IdRes;
import com.welvelix.fakecall.data.CallPlanDao;
import com.welvelix.fakecall.data.VoiceDao;
import com.welvelix.fakecall.model.CallPlan;
import com.welvelix.fakecallfree.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The call plan editor, from the Plans tab's "add call plan" button. */
@RunWith(RobolectricTestRunner.class)
public class CallPlanEditTest {
    /**
     * The action sentPlanChanged looks for among the application's broadcasts.
     */
    private static final String PLAN_CHANGED = "welvelix.fakecallfree.intent.action.PLAN_CHANGED";

    @Before
    public void freshDatabase() {
        // Each test starts with no stored plans, so a null from getNextCallPlan(0) means this test
        // stored nothing.
        TestApp.freshDatabase();
    }

    /**
     * Opens the editor the way a user does, from the Plans tab, then fills every field and checks
     * the stored plan, its alarm and the broadcast.
     */
    @Test
    public void laterCallIsStoredArmedAndAnnounced() {
        FakeCallActivity main = TestApp.launch();
        PlansActivity plans = TestApp.currentTab(main);
        plans.findViewById(R.id.btn_add_call_plan).performClick();
        CallPlanEditActivity editor = TestApp.<CallPlanEditActivity>startNext(plans).get();
        assertEquals("Right now", timeLabel(editor));
        assertEquals(editor.getString(R.string.no_voice), text(editor, R.id.tv_voice));

        // Field 0 is the caller's name and field 1 the number.
        field(editor, 0).setText("Ann");
        field(editor, 1).setText("5550101");
        prompt(editor).performClick();
        // The number's label list; item 2 is "Work", as the next line checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Work", prompt(editor).getText().toString());
        Bitmap photo = pickPhoto(editor);
        // Adding to the call log starts off, so one toggle turns it on; vibrate is left alone and
        // is on by default.
        toggle(editor, R.id.tlv_add_to_call_log);
        long voiceId = chooseVoice(editor, "Hello there");
        assertEquals("Hello there", text(editor, R.id.tv_voice));
        // Time choice 4 is "5 minutes later", which is 300000 ms after the save.
        chooseTime(editor, 4);
        assertEquals("5 minutes later", timeLabel(editor));

        // Taken just before saving, so the plan's date must lie between before + 300000 and the
        // time after save plus 300000.
        long before = System.currentTimeMillis();
        save(editor);
        assertTrue(editor.isFinishing());
        // getNextCallPlan(before) finds the plan due after that time and only its id is used;
        // getCallPlan then loads the whole record.
        CallPlan plan = new CallPlanDao(editor).getCallPlan(new CallPlanDao(editor).getNextCallPlan(before).id);
        assertEquals("Ann", plan.name);
        assertEquals("Work", plan.label);
        assertEquals("5550101", plan.number);
        // The stored photo is compared with the same bitmap compressed to PNG by the png helper.
        assertArrayEquals(png(photo), plan.photo);
        // No ringtone was chosen, so the system default ringtone URI is kept.
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI.toString(), plan.ringtone);
        assertTrue(plan.vibrate);
        assertTrue(plan.addToCallLog);
        assertEquals(voiceId, plan.voiceId);
        assertEquals("hello.3gp", plan.voiceFileName);
        assertTrue(plan.date >= before + 300000 && plan.date <= System.currentTimeMillis() + 300000);
        // The alarm must fire at the plan's own date and point at ScheduleCallReceiver with the
        // plan's id under "PlanId"; -1 as the default shows when that extra is missing.
        ScheduledAlarm alarm = shadowOf(alarms(editor)).getNextScheduledAlarm();
        assertEquals(plan.date, alarm.triggerAtTime);
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleCallReceiver.class.getName(), fire.getComponent().getClassName());
        assertEquals(plan.id, fire.getLongExtra("PlanId", -1));
        assertTrue(sentPlanChanged());
    }

    /**
     * A number of only spaces counts as empty: the save is refused with a toast, focus moves to
     * the number field and nothing is stored, scheduled or broadcast.
     */
    @Test
    public void emptyNumberIsRefusedWithToastAndFocus() {
        CallPlanEditActivity editor = Robolectric.buildActivity(CallPlanEditActivity.class).setup().get();
        field(editor, 0).setText("Ann");
        field(editor, 1).setText("   ");
        // A later time is chosen so the refusal is not down to the call ringing at once.
        chooseTime(editor, 1);
        save(editor);
        assertEquals(editor.getString(R.string.toast_error_no_caller_number), ShadowToast.getTextOfLatestToast());
        assertTrue(field(editor, 1).hasFocus());
        assertFalse(editor.isFinishing());
        assertNull(new CallPlanDao(editor).getNextCallPlan(0));
        assertNull(shadowOf(alarms(editor)).getNextScheduledAlarm());
        assertFalse(sentPlanChanged());
    }

    /**
     * Choice 5 opens a TimePickerDialog; 0:00 today is taken as already passed, so saving shows a
     * warning instead of storing the plan.
     */
    @Test
    public void customTimeNotLaterThanNowShowsPassedDialog() {
        CallPlanEditActivity editor = Robolectric.buildActivity(CallPlanEditActivity.class).setup().get();
        field(editor, 1).setText("5550101");
        chooseTime(editor, 5);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("0:00", timeLabel(editor));

        save(editor);
        AlertDialog passed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(passed.isShowing());
        assertEquals(editor.getString(R.string.dialog_message_passed_call_schedule_set),
                shadowOf(passed).getMessage().toString());
        assertFalse(editor.isFinishing());
        assertNull(new CallPlanDao(editor).getNextCallPlan(0));
    }

    /**
     * With the default "Right now" time, saving starts RingingActivity at once with the caller's
     * details as extras instead of storing a plan.
     */
    @Test
    public void rightNowRingsAtOnceWithTheEnteredCaller() {
        CallPlanEditActivity editor = Robolectric.buildActivity(CallPlanEditActivity.class).setup().get();
        field(editor, 0).setText("Ann");
        field(editor, 1).setText("5550101");
        customLabel(editor, "Boss");
        Bitmap photo = takePhoto(editor);
        toggle(editor, R.id.tlv_set_vibrate);
        // the ringtone row previews the chosen (default) ringtone, then the picker's silent wins
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from now on is collected, so the test can count previews.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives the shadow player a 3000 ms clip for the default ringtone URI so it can be
        // prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((ViewGroup) editor.findViewById(R.id.tlv_choose_ringtone)).getChildAt(0).performClick();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // After choosing silent, the ring intent carries no ringtone URI.
        chooseSilentRingtone(editor);
        chooseVoice(editor, "Hello there");

        save(editor);
        assertTrue(editor.isFinishing());
        Intent ring = shadowOf(editor).getNextStartedActivity();
        assertEquals(RingingActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("Ann", ring.getStringExtra("CallerName"));
        assertEquals("Boss", ring.getStringExtra("CallerNumberLabel"));
        assertEquals("5550101", ring.getStringExtra("CallerNumber"));
        assertArrayEquals(png(photo), ring.getByteArrayExtra("CallerPhoto"));
        assertNull(ring.getStringExtra("RingtoneUriString"));
        // Vibrate was toggled from on to off; the default of true in getBooleanExtra makes this
        // check fail if the extra were missing.
        assertFalse(ring.getBooleanExtra("Vibrate", true));
        // Adding to the call log was not toggled and stays off.
        assertFalse(ring.getBooleanExtra("AddToCallLog", true));
        assertEquals("hello.3gp", ring.getStringExtra("VoiceFileName"));
        // nothing is stored for a call that rings at once
        assertNull(new CallPlanDao(editor).getNextCallPlan(0));
        assertFalse(sentPlanChanged());
    }

    /**
     * Fills every field, recreates the activity as a rotation would, and checks that each value
     * survives; then removes the photo through the photo dialog.
     */
    @Test
    public void rotationKeepsTheFormAndPhotoCanBeRemoved() {
        ActivityController<CallPlanEditActivity> controller =
                Robolectric.buildActivity(CallPlanEditActivity.class).setup();
        CallPlanEditActivity editor = controller.get();
        field(editor, 0).setText("Ann");
        field(editor, 1).setText("5550101");
        customLabel(editor, "Boss");
        Bitmap photo = pickPhoto(editor);
        chooseSilentRingtone(editor);
        long voiceId = chooseVoice(editor, "Hello there");
        // Time choice 2 reads back as "30 seconds later".
        chooseTime(editor, 2);
        toggle(editor, R.id.tlv_set_vibrate);
        toggle(editor, R.id.tlv_add_to_call_log);

        // recreate rebuilds the activity from its saved state, so the form must be restored from
        // that state alone.
        editor = controller.recreate().get();
        // Vibrate was toggled off and the call log on, the reverse of their defaults.
        assertFalse(editor.vibrateItem.getToggleButtonEnabled());
        assertTrue(editor.addToCallLogItem.getToggleButtonEnabled());
        assertEquals("Ann", field(editor, 0).getText().toString());
        assertEquals("5550101", field(editor, 1).getText().toString());
        assertEquals("Boss", prompt(editor).getText().toString());
        assertEquals("30 seconds later", timeLabel(editor));
        assertEquals("Ringtone: Silent", ringtoneLabel(editor));
        assertEquals("Hello there", text(editor, R.id.tv_voice));
        assertEquals(voiceId, editor.voiceId);
        assertArrayEquals(png(photo), editor.callPlanPhoto.photoData);

        // with a photo, a tap offers remove or change; remove clears it
        editor.findViewById(R.id.pev_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(editor.callPlanPhoto.photoData);
        // With the photo gone, the default head drawable is shown again.
        assertEquals(R.drawable.default_head,
                shadowOf(((ImageView) editor.findViewById(R.id.pev_photo)).getDrawable())
                        .getCreatedFromResId());
    }

    /** The photo with none set: take or pick; the gallery's cropped bitmap becomes the photo. */
    private static Bitmap pickPhoto(CallPlanEditActivity editor) {
        // With no photo set the dialog offers take (item 0) and pick (item 1).
        editor.findViewById(R.id.pev_photo).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.take_photo), choice.getListView().getAdapter().getItem(0));
        shadowOf(choice).clickOnItem(1);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A solid-colour 96x96 bitmap, so its PNG bytes are the same each time it is compressed.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        // The gallery's result carries the cropped bitmap under "data", from which the editor
        // builds its photo bytes.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        assertNotNull(editor.callPlanPhoto.photoData);
        return bitmap;
    }

    /** The host's media store, to which Android hands the camera's file for an old app. */
    public static class Media extends ContentProvider {
        static String scanned;

        /**
         * Records the path it is given and answers with a fixed media content URI under
         * EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // takePhoto reads this path to find the file the camera was told to write.
            scanned = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }

        /**
         * The other provider operations do nothing and return empty values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The camera writes its shot to the file it is given, whose crop comes back as the photo. */
    private static Bitmap takePhoto(CallPlanEditActivity editor) {
        // Registers Media under the media store authority, so the editor's media store call
        // reaches it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.pev_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File file = new File(Media.scanned);
        // The editor has already created the file, under DCIM/Camera with an IMG_ prefix, before
        // any result comes back.
        assertTrue(file.getPath().contains("/DCIM/Camera/IMG_") && file.exists());
        // The camera's result carries no data; the editor goes on from the file it created.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The editor starts a crop of that very file.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(file), crop.getData());
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff993366);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        // After the crop result the editor has deleted the camera's file.
        assertFalse(file.exists());
        return bitmap;
    }

    private static void customLabel(CallPlanEditActivity editor, String label) {
        prompt(editor).performClick();
        String[] labels = editor.getResources().getStringArray(R.array.phone_labels);
        // The last entry of phone_labels opens a dialog with a text field for a label of one's
        // own.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(labels.length - 1);
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(custom).getView()).setText(label);
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The prompt is checked only after TestApp.idle, so its update is not expected at the
        // button click itself.
        TestApp.idle();
        assertEquals(label, prompt(editor).getText().toString());
    }

    private static void chooseSilentRingtone(CallPlanEditActivity editor) {
        ((ViewGroup) editor.findViewById(R.id.tlv_choose_ringtone)).getChildAt(1).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // A result with no picked ringtone URI means silent.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("Ringtone: Silent", ringtoneLabel(editor));
    }

    private static long chooseVoice(CallPlanEditActivity editor, String name) {
        // Stores a voice row first, so the id sent back below names a voice that exists.
        long id = new VoiceDao(editor).insertVoice("hello.3gp", name, 3);
        editor.findViewById(R.id.vg_voice).performClick();
        Intent voices = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectVoiceActivity.class.getName(), voices.getComponent().getClassName());
        // The voice list answers with the chosen id and display name, which the editor shows in
        // tv_voice.
        shadowOf(editor).receiveResult(voices, Activity.RESULT_OK,
                new Intent().putExtra("voiceId", id).putExtra("voiceDisplayName", name));
        return id;
    }

    /**
     * Clicks the toggle in the first row of the given list.
     */
    private static void toggle(Activity editor, int list) {
        ((ViewGroup) editor.findViewById(list)).getChildAt(0).findViewById(IdRes.th_ll_toggle).performClick();
    }

    /**
     * Opens the time list and picks the item at choice.
     */
    private static void chooseTime(Activity editor, int choice) {
        editor.findViewById(R.id.ll_call_plan_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    /**
     * The title bar's right button saves.
     */
    private static void save(Activity editor) {
        editor.findViewById(R.id.th_btn_title_right_button).performClick();
    }

    /**
     * Index 0 is the name row and index 1 the number row of tlv_name.
     */
    private static EditText field(Activity editor, int index) {
        ViewGroup list = (ViewGroup) editor.findViewById(R.id.tlv_name);
        return (EditText) list.getChildAt(index).findViewById(IdRes.th_et_list_item_text);
    }

    private static TextView prompt(Activity editor) {
        ViewGroup list = (ViewGroup) editor.findViewById(R.id.tlv_name);
        // The prompt shows the number's label, in the number row.
        return (TextView) list.getChildAt(1).findViewById(IdRes.th_tv_list_item_prompt);
    }

    private static String ringtoneLabel(Activity editor) {
        ViewGroup rows = (ViewGroup) editor.findViewById(R.id.tlv_choose_ringtone);
        return ((TextView) rows.getChildAt(0).findViewById(IdRes.th_tv_list_item_text)).getText().toString();
    }

    private static String timeLabel(Activity editor) {
        return text(editor, R.id.tv_call_plan_time);
    }

    private static String text(Activity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static boolean sentPlanChanged() {
        // Scans every broadcast the application has sent; false when none has the PLAN_CHANGED
        // action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (PLAN_CHANGED.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
