/*
 * Follows a scheduled fake call from its alarm to the call log under Robolectric. Plans are stored
 * through PlanScheduler, which arms an AlarmManager alarm. alarmIntent reads the intent saved in
 * that alarm's PendingIntent, and handing it to ScheduleCallReceiver.onReceive stands in for the
 * alarm firing. The intent the receiver starts is then used to build RingingActivity. Its slider,
 * buttons, vibrator, notifications 27 and 28, wake lock, media player and call-log inserts are
 * checked through Robolectric shadows. Every test starts from a fresh database, so plan ids and
 * the single scheduled alarm depend only on what that test adds.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.fakecall.data.CallPlanDao;
import com.welvelix.fakecall.data.VoiceDao;
import com.welvelix.fakecall.view.SlidingTab;
import com.welvelix.fakecallfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored call plan's alarm rings the call screen; sliding answers or declines, End hangs
 * up, the call log is written when asked, and the receiver re-arms the next plan. Robolectric
 * gives no Ringtone for a ringtone URI, so the plans here ring silently (ringtone null).
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    /**
     * Action of the broadcast that the receiver sends after it has changed the stored plans.
     */
    private static final String PLAN_CHANGED = "welvelix.fakecallfree.intent.action.PLAN_CHANGED";

    private Application app;

    @Before
    public void setUp() {
        // A fresh database keeps plans and ids from earlier tests out of the checks.
        TestApp.freshDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void alarmRingsStoredCallerAndAnsweredCallGoesToCallLog() {
        FakeCallActivity main = TestApp.launch();
        // The voice row stores only the file name, so the test builds the full path under the
        // voice directory itself.
        long voiceId = new VoiceDao(main).insertVoice("hello.3gp", "Hello", 3);
        String voicePath = VoiceFileHelper.getVoiceDirectory(main) + "/hello.3gp";
        // Registers a 3000 ms clip at that path so that ShadowMediaPlayer accepts it as a data
        // source and can reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voicePath),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Due in 60 s, vibrating and logged; the last argument ties the plan to the voice just
        // stored.
        new PlanScheduler(main).addCallPlan("Alice", "Mobile", "5551234", photo(), later(60),
                null, true, true, voiceId);

        // the alarm fires the receiver, which starts the call screen
        new ScheduleCallReceiver().onReceive(app, alarmIntent());
        // The receiver's start is only recorded by the shadow application, so the activity is
        // built from that intent by hand.
        RingingActivity call = Robolectric.buildActivity(RingingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Alice", text(call, R.id.tv_caller_name));
        // The label and number are joined by a single space.
        assertEquals("Mobile 5551234", text(call, R.id.tv_caller_number));
        ImageView photo = (ImageView) call.findViewById(R.id.iv_caller_photo);
        // A width of 4 shows that the stored 4x4 photo is on screen rather than some other image.
        assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertTrue(shadowOf(vibrator()).isVibrating());
        // Id 27 is the ringing notification, titled with the caller's name.
        Notification ringing = shadowOf(notifications()).getNotification(27);
        assertEquals("Alice", ringing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(call.getString(R.string.title_ringing),
                ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // slide the left handle to the right: answered
        long answered = System.currentTimeMillis();
        // Dragging the left handle to x 300 answers: the slider hides and the in-call buttons
        // appear.
        drag(call.slidingTab, 1, 300);
        assertEquals(View.GONE, call.slidingTab.getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.bottomButtons).getVisibility());
        // Answering stops the vibration and removes the ringing notification.
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertNull(shadowOf(notifications()).getNotification(27));
        // After answering, the voice file plays through the activity's mediaPlayer.
        ShadowMediaPlayer voice = shadowOf(call.mediaPlayer);
        assertEquals(DataSource.toDataSource(voicePath), voice.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, voice.getState());
        // Advancing the main looper by 100 ms lets the call-time updater post its first tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView clock = (TextView) call.findViewById(R.id.tv_call_time);
        assertEquals(View.VISIBLE, clock.getVisibility());
        // The clock reads mm:ss with only seconds elapsed, so the pattern allows 00:00 through
        // 00:09.
        assertTrue(clock.getText().toString().matches("00:0\\d"));

        call.findViewById(R.id.endButton).performClick();
        // Whole seconds elapsed as the test measures them; the logged duration must not exceed
        // this, e.g. 0 when End comes within the first second.
        long seconds = (System.currentTimeMillis() - answered) / 1000;
        assertTrue(call.isFinishing());
        // END means the player was released on hang-up.
        assertEquals(ShadowMediaPlayer.State.END, voice.getState());
        ContentValues log = onlyCallLogEntry();
        assertEquals("5551234", log.getAsString(CallLog.Calls.NUMBER));
        assertEquals("Alice", log.getAsString(CallLog.Calls.CACHED_NAME));
        assertEquals("Mobile", log.getAsString(CallLog.Calls.CACHED_NUMBER_LABEL));
        // An answered call is logged as incoming.
        assertEquals(CallLog.Calls.INCOMING_TYPE, (int) log.getAsInteger(CallLog.Calls.TYPE));
        assertTrue(log.getAsLong(CallLog.Calls.DURATION) <= seconds);
    }

    @Test
    public void slidingRightHandleDeclinesAndLogsZeroSeconds() {
        // Vibrate and log are both on, so the decline must stop the vibration and still write a
        // log row.
        RingingActivity call = ring("Bob", "Work", "777", true, true).get();

        // Child 4 is the right handle; dragging it left to x 20 declines the call.
        drag(call.slidingTab, 4, 20);
        assertTrue(call.isFinishing());
        // A declined call never reveals the in-call buttons.
        assertEquals(View.GONE, call.findViewById(R.id.bottomButtons).getVisibility());
        assertFalse(shadowOf(vibrator()).isVibrating());
        // No notification survives a decline.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        ContentValues log = onlyCallLogEntry();
        assertEquals("777", log.getAsString(CallLog.Calls.NUMBER));
        // A declined call is logged with a duration of zero.
        assertEquals(0L, (long) log.getAsLong(CallLog.Calls.DURATION));
    }

    @Test
    public void callerWithoutNameShowsNumberOnlyAndIsNotLoggedUnlessAsked() {
        // Empty name, no vibration and no logging.
        RingingActivity call = ring("", "Home", "888", false, false).get();
        // With no name, the number takes the name line and the number line stays empty, so the
        // label Home is not shown.
        assertEquals("888", text(call, R.id.tv_caller_name));
        assertEquals("", text(call, R.id.tv_caller_number));
        assertFalse(shadowOf(vibrator()).isVibrating());
        // The ringing notification's title also falls back to the number.
        assertEquals("888", shadowOf(notifications()).getNotification(27).extras
                .getString(Notification.EXTRA_TITLE));

        drag(call.slidingTab, 1, 300);
        call.findViewById(R.id.endButton).performClick();
        assertTrue(call.isFinishing());
        // Answered and ended, yet with logging off there is no call-log insert.
        assertTrue(callLogEntries().isEmpty());
    }

    @Test
    public void sliderTriggersOnlyPastItsThreshold() {
        RingingActivity call = ring("Carol", "Mobile", "999", true, false).get();
        SlidingTab slider = call.slidingTab;
        View leftTab = slider.getChildAt(1);
        // The threshold comes from the laid-out width using integer division; a width of 480 would
        // give 320.
        int twoThirds = slider.getWidth() * 2 / 3;

        // let go short of two thirds of the width: the handle snaps back, the call still rings
        drag(slider, 1, twoThirds - 10);
        // Snapped back: the left tab is again at x 0.
        assertEquals(0, leftTab.getLeft());
        assertEquals(View.VISIBLE, slider.getVisibility());
        // a touch beside both handles is not taken
        assertFalse(slider.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 160)));

        // Ten pixels past the threshold answers the call, and the activity stays open for it.
        drag(slider, 1, twoThirds + 10);
        assertEquals(View.GONE, slider.getVisibility());
        assertFalse(call.isFinishing());
    }

    @Test
    public void leavingDuringCallShowsOngoingNotificationUntilBackAndEndStopsTimer()
            throws Exception {
        // The controller is kept so that the test can pause and resume the activity.
        ActivityController<RingingActivity> controller = ring("Dan", "Mobile", "111", false, false);
        RingingActivity call = controller.get();
        // The call screen holds a wake lock while it is in front.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        drag(call.slidingTab, 1, 300);
        // Once answered, the call-time updater is posted on the activity's handler.
        assertTrue(call.handler.hasCallbacks(call.timeUpdater));

        // Pausing mid-call releases the wake lock and posts ongoing-call notification 28.
        controller.pause();
        assertFalse(wakeLock.isHeld());
        Notification ongoing = shadowOf(notifications()).getNotification(28);
        assertEquals(call.getString(R.string.notification_ongoing_call),
                ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tapping it brings back this very screen
        Intent back = shadowOf(ongoing.contentIntent).getSavedIntent();
        assertEquals(RingingActivity.class.getName(), back.getComponent().getClassName());
        // singleTask launch mode makes the notification's intent return to the existing screen
        // instead of creating a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Resuming takes the wake lock again and clears notification 28.
        controller.resume();
        assertTrue(wakeLock.isHeld());
        assertNull(shadowOf(notifications()).getNotification(28));

        call.findViewById(R.id.endButton).performClick();
        // End removes the pending timer callback, so the clock stops.
        assertFalse(call.handler.hasCallbacks(call.timeUpdater));
        // After End, pausing posts no ongoing notification.
        controller.pause();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void receiverDropsPassedPlansAnnouncesAndArmsTheNextOne() throws InterruptedException {
        PlanScheduler scheduler = new PlanScheduler(app);
        // Inserted in this order, so the ids run Missed, Later, Due, and Missed is reached below
        // as dueId - 2; it has been overdue for a minute.
        scheduler.addCallPlan("Missed", "", "1", null, later(-60), null, true, false, 0);
        scheduler.addCallPlan("Later", "", "3", null, later(3600), null, true, false, 0);
        // Due is 200 ms ahead, the earliest future plan, so the alarm now names it.
        scheduler.addCallPlan("Due", "", "2", null, later(0) + 200, null, true, false, 0);
        // a copy: re-arming updates the one shared PendingIntent's extras in place
        Intent dueAlarm = new Intent(alarmIntent());
        long dueId = dueAlarm.getLongExtra("PlanId", -1);
        // After 300 ms, Due itself has passed by the time the receiver runs.
        Thread.sleep(300);
        // Drops the broadcasts sent while adding plans, so get(0) below is the receiver's own.
        shadowOf(app).clearBroadcastIntents();

        new ScheduleCallReceiver().onReceive(app, dueAlarm);
        // The started call carries Due's number, 2, as its CallerNumber extra.
        assertEquals("2", shadowOf(app).getNextStartedActivity().getStringExtra("CallerNumber"));
        assertEquals(PLAN_CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        CallPlanDao dao = new CallPlanDao(app);
        // Both the fired plan and the overdue plan are deleted.
        assertNull(dao.getCallPlan(dueId));
        assertNull(dao.getCallPlan(dueId - 2)); // "Missed"
        ShadowAlarmManager alarms = shadowOf(alarmManager());
        // A single alarm remains, now armed for Later.
        assertEquals(1, alarms.getScheduledAlarms().size());
        long nextId = alarmIntent().getLongExtra("PlanId", -1);
        assertEquals("Later", dao.getCallPlan(nextId).name);

        // an alarm for a plan no longer stored rings nothing, yet still re-arms
        new ScheduleCallReceiver().onReceive(app, dueAlarm);
        // A plan that is no longer stored starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The alarm still names Later.
        assertEquals(nextId, alarmIntent().getLongExtra("PlanId", -1));
    }

    /** Stores a plan due in a minute, fires its alarm and starts the call screen it asks for. */
    private ActivityController<RingingActivity> ring(String name, String label, String number,
            boolean vibrate, boolean addToCallLog) {
        // Ringtone null and voice id 0, with vibration and logging taken from the caller.
        new PlanScheduler(app).addCallPlan(name, label, number, null, later(60), null, vibrate,
                addToCallLog, 0);
        new ScheduleCallReceiver().onReceive(app, alarmIntent());
        return Robolectric.buildActivity(RingingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Grabs the handle (child 1 left tab, child 4 right tab), drags it to x and lets go. */
    private static void drag(SlidingTab slider, int tabChild, int toX) {
        View tab = slider.getChildAt(tabChild);
        // Presses at the handle's horizontal centre so that the slider takes the grab.
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, (tab.getLeft() + tab.getRight()) / 2));
        // One move straight to x, then the finger lifts at the same spot.
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX));
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX));
    }

    /**
     * A single-pointer event at y 32 with no meta state, stamped with the current uptime as both
     * down time and event time.
     */
    private static MotionEvent event(int action, int x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 32, 0);
    }

    private Intent alarmIntent() {
        // Reads the intent inside the next scheduled alarm's PendingIntent; after re-arming, it
        // names the plan that is now armed.
        return shadowOf(shadowOf(alarmManager()).getNextScheduledAlarm().operation).getSavedIntent();
    }

    /**
     * Collects the values of every insert into the call-log URI that the shadow resolver recorded.
     */
    private List<ContentValues> callLogEntries() {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        List<ContentValues> entries = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (CallLog.Calls.CONTENT_URI.equals(insert.getUri())) {
                entries.add(insert.getContentValues());
            }
        }
        return entries;
    }

    private ContentValues onlyCallLogEntry() {
        List<ContentValues> entries = callLogEntries();
        assertEquals(1, entries.size());
        return entries.get(0);
    }

    private static long later(int seconds) {
        // Multiplying by 1000L keeps the product in long arithmetic; negative seconds give a time
        // in the past.
        return System.currentTimeMillis() + seconds * 1000L;
    }

    private static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 PNG; the tests check that width on screen.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String text(RingingActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
