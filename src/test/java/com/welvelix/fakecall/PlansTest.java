/*
 * Tests the Plans tab's list together with the alarm chaining in PlanScheduler. Plans are added
 * either through PlanScheduler, which also arms alarms, or directly through the DAOs. The list is
 * then read back row by row, checking name, label, number, date and icons. Call and SMS plans
 * share one time-ordered list but are armed by separate alarms. One alarm targets
 * ScheduleCallReceiver and the other ScheduleSmsReceiver, and each is found through the component
 * of the intent saved in its PendingIntent.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.fakecall.data.CallPlanDao;
import com.welvelix.fakecall.data.SmsPlanDao;
import com.welvelix.fakecall.model.CallPlan;
import com.welvelix.fakecall.model.SmsPlan;
import com.welvelix.fakecallfree.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Plans tab lists upcoming call and SMS plans, reloads, and cancels one. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    @Before
    public void freshDatabase() {
        // Every test starts with no stored plans, so the lists and alarms hold only what that test
        // adds.
        TestApp.freshDatabase();
    }

    @Test
    public void plansShowInTimeOrderAndCancelMenuRemovesOne() throws Exception {
        FakeCallActivity main = TestApp.launch();
        // The Plans tab is the current tab right after launch.
        PlansActivity plans = TestApp.currentTab(main);
        ListView list = (ListView) plans.findViewById(R.id.lv_call_plans);
        // The empty view shows until a plan exists.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.empty_view).getVisibility());

        plans.findViewById(R.id.btn_add_call_plan).performClick();
        // The add buttons open the call-plan and SMS-plan editors.
        assertEquals(CallPlanEditActivity.class.getName(), nextStarted(plans));
        plans.findViewById(R.id.btn_add_sms_plan).performClick();
        assertEquals(SmsPlanEditActivity.class.getName(), nextStarted(plans));

        long now = System.currentTimeMillis();
        PlanScheduler scheduler = new PlanScheduler(plans);
        // Added out of time order: Alice is due first, the SMS second and the nameless call last.
        scheduler.addSmsPlan("Bob", "555-2", "See you", now + 120000, null);
        scheduler.addCallPlan("Alice", "Mobile", "555-1", png(), now + 60000, null, true, false, 0);
        scheduler.addCallPlan(null, null, "555-3", null, now + 180000, null, true, false, 0);
        // Idling lets the list reload after the additions.
        TestApp.idle();

        assertEquals(View.GONE, plans.findViewById(R.id.empty_view).getVisibility());
        assertEquals(3, list.getChildCount());
        assertRow(list.getChildAt(0), "Alice", "Mobile", "555-1");
        // A row's date is the due time formatted as HH:mm:ss in the default zone.
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(now + 60000),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        assertEquals(R.drawable.ic_plan_type_call, iconOf(list.getChildAt(0), R.id.iv_plan_type));
        assertEquals(R.drawable.ic_plan_type_sms, iconOf(list.getChildAt(1), R.id.iv_plan_type));
        // An SMS row joins name and number on the first line and shows the message in the label
        // line.
        assertRow(list.getChildAt(1), "Bob 555-2", "See you", "");
        // A call with no name shows its number in the name line and leaves the other two lines
        // empty.
        assertRow(list.getChildAt(2), "555-3", "", "");
        awaitPhoto((ImageView) list.getChildAt(0).findViewById(R.id.iv_photo));
        // SMS rows hide the photo.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_photo).getVisibility());
        // A call with no photo shows default_head.
        assertEquals(R.drawable.default_head, iconOf(list.getChildAt(2), R.id.iv_photo));

        // A long press opens a menu titled with the plan's name.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alice", shadowOf(menu).getTitle().toString());
        assertEquals(plans.getString(R.string.menu_plan_cancel_call), menu.getListView().getAdapter().getItem(0).toString());
        // Item 0 cancels the call.
        shadowOf(menu).clickOnItem(0);
        TestApp.idle();

        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Bob 555-2", "See you", "");
        // Cancelling Alice re-arms the call alarm for the next call plan, 555-3 at now + 180000;
        // the SMS does not count, being no call.
        ScheduledAlarm alarm = alarmFor(plans, ScheduleCallReceiver.class);
        assertEquals(now + 180000, alarm.triggerAtTime);
    }

    @Test
    public void passedPlansAreDroppedBeforeListing() {
        long now = System.currentTimeMillis();
        CallPlanDao calls = new CallPlanDao(RuntimeEnvironment.getApplication());
        SmsPlanDao sms = new SmsPlanDao(RuntimeEnvironment.getApplication());
        // Both plans are already past when the tab opens.
        long passedCall = calls.addCallPlan(callPlan("Old", now - 1000));
        long passedSms = sms.addSmsPlan(smsPlan("Gone", now - 1));
        calls.addCallPlan(callPlan("Soon", now + 60000));

        PlansActivity plans = TestApp.currentTab(TestApp.launch());
        ListView list = (ListView) plans.findViewById(R.id.lv_call_plans);
        // Only the future plan is listed, and the passed plans are deleted from storage as well.
        assertEquals(1, list.getChildCount());
        assertRow(list.getChildAt(0), "Soon", "Mobile", "555-1");
        assertNull(calls.getCallPlan(passedCall));
        assertNull(sms.getSmsPlan(passedSms));
    }

    @Test
    public void cancellingAnSmsPlanTitledByItsNumberArmsTheNextSms() {
        long now = System.currentTimeMillis();
        PlansActivity plans = TestApp.currentTab(TestApp.launch());
        PlanScheduler scheduler = new PlanScheduler(plans);
        // An empty name makes the menu title fall back to the number.
        scheduler.addSmsPlan("", "555-9", "First", now + 60000, null);
        scheduler.addSmsPlan("Bob", "555-2", "Second", now + 120000, null);
        TestApp.idle();
        // The earlier SMS holds the SMS alarm.
        assertEquals(now + 60000, alarmFor(plans, ScheduleSmsReceiver.class).triggerAtTime);

        ListView list = (ListView) plans.findViewById(R.id.lv_call_plans);
        list.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("555-9", shadowOf(menu).getTitle().toString());
        assertEquals(plans.getString(R.string.menu_plan_cancel_sms), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        TestApp.idle();

        assertEquals(1, list.getChildCount());
        assertRow(list.getChildAt(0), "Bob 555-2", "Second", "");
        ScheduledAlarm alarm = alarmFor(plans, ScheduleSmsReceiver.class);
        assertEquals(now + 120000, alarm.triggerAtTime);
        // No call plan exists here, so no call alarm is set.
        assertNull(alarmFor(plans, ScheduleCallReceiver.class));
    }

    @Test
    public void alarmIsArmedForTheFirstPlanStrictlyAfterTheTime() {
        Context context = RuntimeEnvironment.getApplication();
        CallPlanDao calls = new CallPlanDao(context);
        // The dates are small absolute millisecond values; scheduleCallPlan is given its reference
        // time directly, so the clock does not matter.
        long late = calls.addCallPlan(callPlan("Late", 3000));
        long early = calls.addCallPlan(callPlan("Early", 2000));
        PlanScheduler scheduler = new PlanScheduler(context);

        // From time 1000, the first later plan is Early at 2000.
        scheduler.scheduleCallPlan(1000);
        ScheduledAlarm alarm = alarmFor(context, ScheduleCallReceiver.class);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(2000, alarm.triggerAtTime);
        assertEquals(early, shadowOf(alarm.operation).getSavedIntent().getLongExtra("PlanId", 0));

        // a plan due at the time itself is passed over, and the one alarm moves on
        scheduler.scheduleCallPlan(2000);
        // Re-arming replaces the existing alarm rather than adding a second one.
        assertEquals(1, alarms(context).size());
        alarm = alarmFor(context, ScheduleCallReceiver.class);
        assertEquals(late, shadowOf(alarm.operation).getSavedIntent().getLongExtra("PlanId", 0));

        // no later plan: the alarm set stays
        scheduler.scheduleCallPlan(3000);
        // Nothing lies after 3000, so the alarm stays on Late at 3000.
        assertEquals(3000, alarmFor(context, ScheduleCallReceiver.class).triggerAtTime);

        // SMS plans get their own alarm beside the call alarm
        new SmsPlanDao(context).addSmsPlan(smsPlan("Ann", 2500));
        scheduler.scheduleSmsPlan(1000);
        assertEquals(2500, alarmFor(context, ScheduleSmsReceiver.class).triggerAtTime);
        // The call alarm and the SMS alarm coexist.
        assertEquals(2, alarms(context).size());
    }

    private static String nextStarted(PlansActivity plans) {
        return shadowOf(plans).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertRow(View row, String name, String label, String number) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(label, ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        assertEquals(number, ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
    }

    private static int iconOf(View row, int id) {
        // getCreatedFromResId gives the drawable's resource id, or -1 for one built from a decoded
        // bitmap.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The photo comes from the loader thread; the stored 4x4 picture replaces the default head. */
    private static void awaitPhoto(ImageView view) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart (about 10 s), idling each time so the loader's
        // posted result reaches the view.
        for (int i = 0; i < 1000 && shadowOf(view.getDrawable()).getCreatedFromResId() != -1; i++) {
            Thread.sleep(10);
            TestApp.idle();
        }
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    private static List<ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Returns the first alarm whose saved intent targets the given receiver class, or null when
     * there is none.
     */
    private static ScheduledAlarm alarmFor(Context context, Class<?> receiver) {
        for (ScheduledAlarm alarm : alarms(context)) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The label and number are fixed, so rows built from these read Mobile and 555-1.
     */
    private static CallPlan callPlan(String name, long date) {
        CallPlan plan = new CallPlan();
        plan.name = name;
        plan.label = "Mobile";
        plan.number = "555-1";
        plan.date = date;
        return plan;
    }

    private static SmsPlan smsPlan(String name, long date) {
        SmsPlan plan = new SmsPlan();
        plan.name = name;
        plan.number = "555-2";
        plan.content = "Hi";
        plan.date = date;
        return plan;
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
