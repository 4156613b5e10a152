/*
 * Drives the SMS plan editor through its views: a contact-picker result, the time list dialog, the
 * sound row and the title bar's right button, which saves. A plan with a later time is stored, its
 * alarm armed and the plan-changed action broadcast. A "right now" plan posts the notification and
 * writes the inbox row at once without being stored. An empty number or message, or a custom time
 * that has already passed, keeps the editor open. The helpers find the name and number fields by
 * their position in one list view, so the tests depend on that layout order.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.common.IdRes;
import com.welvelix.fakecall.data.SmsInboxWriter;
import com.welvelix.fakecall.data.SmsPlanDao;
import com.welvelix.fakecall.model.SmsPlan;
import com.welvelix.fakecallfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The SMS plan editor, from the Plans tab's "add SMS plan" button. */
@RunWith(RobolectricTestRunner.class)
public class SmsPlanEditTest {
    /**
     * The same action ScheduleSmsReceiver broadcasts, here sent by the editor on save.
     */
    private static final String PLAN_CHANGED = "welvelix.fakecallfree.intent.action.PLAN_CHANGED";

    @Before
    public void freshDatabase() {
        TestApp.freshDatabase();
    }

    @Test
    public void laterMessageIsStoredAndArmedAndRightNowArrivesAtOnce() {
        // The editor is opened as a user reaches it: the launcher, the Plans tab, its add button,
        // then the activity that tab started.
        FakeCallActivity main = TestApp.launch();
        PlansActivity plans = TestApp.currentTab(main);
        plans.findViewById(R.id.btn_add_sms_plan).performClick();
        SmsPlanEditActivity editor = TestApp.<SmsPlanEditActivity>startNext(plans).get();

        // the contact button's picker fills name and number
        editor.findViewById(R.id.btn_contacts).performClick();
        // The contact screen is started for a result; its reply carries contactName and
        // phoneNumber extras.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("contactName", "Ann").putExtra("phoneNumber", "5550101"));
        assertEquals("Ann", field(editor, 0).getText().toString());
        assertEquals("5550101", field(editor, 1).getText().toString());
        message(editor).setText("See you at six");
        // Item 4 of the time list is the five-minute delay, as the label check confirms.
        chooseTime(editor, 4);
        assertEquals("5 minutes later", timeLabel(editor));

        long before = System.currentTimeMillis();
        save(editor);
        assertTrue(editor.isFinishing());
        SmsPlan plan = new SmsPlanDao(editor).getNextSmsPlan(before);
        assertEquals("Ann", plan.name);
        assertEquals("5550101", plan.number);
        assertEquals("See you at six", plan.content);
        // The sound and vibration keep their defaults, since the form never changed them.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(), plan.ringtone);
        assertTrue(plan.vibrate);
        // 300000 ms is five minutes, so the date must fall five minutes after some moment during
        // the save.
        assertTrue(plan.date >= before + 300000 && plan.date <= System.currentTimeMillis() + 300000);
        ScheduledAlarm alarm = shadowOf(alarms(editor)).getNextScheduledAlarm();
        assertEquals(plan.date, alarm.getTriggerAtMs());
        // The alarm targets ScheduleSmsReceiver and carries the stored plan's id as PlanId.
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleSmsReceiver.class.getName(), fire.getComponent().getClassName());
        assertEquals(plan.id, fire.getLongExtra("PlanId", -1));
        assertTrue(sentPlanChanged());

        // "right now" with no name: the number is the sender, nothing is stored
        plans.findViewById(R.id.btn_add_sms_plan).performClick();
        SmsPlanEditActivity now = TestApp.<SmsPlanEditActivity>startNext(plans).get();
        field(now, 1).setText("5550199");
        message(now).setText("Call me");
        save(now);
        assertTrue(now.isFinishing());
        // The name is empty, so the number is the notification's title.
        Notification posted = shadowOf(notifications(now)).getNotification(73);
        assertEquals("5550199", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call me", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, posted.sound);
        assertTrue(posted.vibrate.length > 0);
        List<InsertStatement> inserts = shadowOf(now.getContentResolver()).getInsertStatements();
        InsertStatement row = inserts.get(inserts.size() - 1);
        assertEquals(SmsInboxWriter.SMS_INBOX_URI, row.getUri());
        ContentValues values = row.getContentValues();
        assertEquals("5550199", values.getAsString("address"));
        assertEquals("Call me", values.getAsString("body"));
        assertEquals(0, (int) values.getAsInteger("read"));
        // The earliest plan after before is still the first one, so the right-now message added no
        // stored plan.
        assertEquals(plan.id, new SmsPlanDao(now).getNextSmsPlan(before).id);
    }

    @Test
    public void emptyNumberOrMessageIsRefusedAndFocused() {
        // Built on its own, outside the tabs; setup() runs the activity through create, start and
        // resume.
        SmsPlanEditActivity editor = Robolectric.buildActivity(SmsPlanEditActivity.class).setup().get();
        field(editor, 0).setText("Ann");
        message(editor).setText("Hello");
        // A time is chosen so that only the empty number is at fault.
        chooseTime(editor, 1);
        save(editor);
        assertEquals(editor.getString(R.string.toast_error_no_sender_number), ShadowToast.getTextOfLatestToast());
        // A refused save also moves focus to the missing field.
        assertTrue(field(editor, 1).hasFocus());

        field(editor, 1).setText("5550101");
        // A message of spaces alone is refused like an empty one.
        message(editor).setText("   ");
        save(editor);
        assertEquals(editor.getString(R.string.toast_error_no_message_content), ShadowToast.getTextOfLatestToast());
        assertTrue(message(editor).hasFocus());

        assertFalse(editor.isFinishing());
        // After both refusals, nothing has been stored, armed or posted.
        assertNull(new SmsPlanDao(editor).getNextSmsPlan(0));
        assertNull(shadowOf(alarms(editor)).getNextScheduledAlarm());
        assertTrue(shadowOf(notifications(editor)).getAllNotifications().isEmpty());
    }

    @Test
    public void customTimeNotLaterThanNowShowsPassedDialog() {
        SmsPlanEditActivity editor = Robolectric.buildActivity(SmsPlanEditActivity.class).setup().get();
        field(editor, 1).setText("5550101");
        message(editor).setText("Hello");
        // Item 5 opens a TimePickerDialog rather than setting a preset delay.
        chooseTime(editor, 5);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 0:00 can never be later than the current time of day.
        picker.updateTime(0, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("0:00", timeLabel(editor));

        save(editor);
        AlertDialog passed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(passed.isShowing());
        assertEquals(editor.getString(R.string.dialog_message_passed_sms_schedule_set),
                shadowOf(passed).getMessage().toString());
        assertFalse(editor.isFinishing());
        // The passed dialog replaces the save, so no plan is stored.
        assertNull(new SmsPlanDao(editor).getNextSmsPlan(0));
    }

    @Test
    public void soundRowPicksSilentAndRotationKeepsTheForm() {
        ActivityController<SmsPlanEditActivity> controller =
                Robolectric.buildActivity(SmsPlanEditActivity.class).setup();
        SmsPlanEditActivity editor = controller.get();
        ViewGroup sounds = (ViewGroup) editor.findViewById(R.id.tlv_choose_ringtone);
        // Child 1 of the sound list opens the ringtone picker; child 0 shows the current sound.
        sounds.getChildAt(1).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        // The picker opens with the default notification sound already selected.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI,
                picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        // A result carrying no picked URI counts as choosing silence.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("Ringtone: Silent", soundLabel(editor));

        field(editor, 0).setText("Ann");
        field(editor, 1).setText("5550101");
        message(editor).setText("Hello");
        chooseTime(editor, 2);
        // recreate() destroys and rebuilds the activity from its saved state, so every field, the
        // time label and the sound choice must survive.
        editor = controller.recreate().get();
        assertEquals("Ann", field(editor, 0).getText().toString());
        assertEquals("5550101", field(editor, 1).getText().toString());
        assertEquals("Hello", message(editor).getText().toString());
        assertEquals("30 seconds later", timeLabel(editor));
        assertEquals("Ringtone: Silent", soundLabel(editor));

        long before = System.currentTimeMillis();
        save(editor);
        SmsPlan plan = new SmsPlanDao(editor).getNextSmsPlan(before);
        // Silence is stored as a null ringtone.
        assertNull(plan.ringtone);
        // 30000 ms is thirty seconds, matching the label kept through recreation.
        assertTrue(plan.date >= before + 30000 && plan.date <= System.currentTimeMillis() + 30000);
    }

    /**
     * Index 0 of the list is the name field and index 1 is the number field.
     */
    private static EditText field(Activity editor, int index) {
        ViewGroup list = (ViewGroup) editor.findViewById(R.id.tlv_name);
        return (EditText) list.getChildAt(index).findViewById(IdRes.th_et_list_item_text);
    }

    private static EditText message(Activity editor) {
        return (EditText) editor.findViewById(R.id.et_sms_content);
    }

    private static String timeLabel(Activity editor) {
        return ((TextView) editor.findViewById(R.id.tv_call_plan_time)).getText().toString();
    }

    private static String soundLabel(Activity editor) {
        ViewGroup sounds = (ViewGroup) editor.findViewById(R.id.tlv_choose_ringtone);
        return ((TextView) sounds.getChildAt(0).findViewById(IdRes.th_tv_list_item_text)).getText().toString();
    }

    /**
     * Opens the time list by tapping the time row, then clicks the item at the given index.
     */
    private static void chooseTime(Activity editor, int choice) {
        editor.findViewById(R.id.ll_sms_plan_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    private static void save(Activity editor) {
        // Saving is the title bar's right button.
        editor.findViewById(R.id.th_btn_title_right_button).performClick();
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static boolean sentPlanChanged() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (PLAN_CHANGED.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
