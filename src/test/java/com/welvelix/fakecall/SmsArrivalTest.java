/*
 * Checks what happens when a stored SMS plan comes due: a notification is posted, an unread inbox
 * row is inserted, the plan is deleted, the plan-changed action is broadcast and the alarm for the
 * next plan is set. Plans go in through PlanScheduler, which arms the alarm for the earliest one.
 * The tests read that alarm back from the shadow AlarmManager and pass its saved intent to
 * ScheduleSmsReceiver themselves, after waiting on the real clock for the plan's time to pass. The
 * last test instead passes a plan id it never stored.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.provider.Settings;

import com.welvelix.fakecall.data.SmsInboxWriter;
import com.welvelix.fakecall.data.SmsPlanDao;
import com.welvelix.fakecall.model.SmsPlan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

import java.util.List;

/** A stored SMS plan's alarm fires ScheduleSmsReceiver, which posts and writes the message. */
@RunWith(RobolectricTestRunner.class)
public class SmsArrivalTest {
    /**
     * The action the receiver broadcasts after the stored plans change.
     */
    private static final String PLAN_CHANGED = "welvelix.fakecallfree.intent.action.PLAN_CHANGED";
    /**
     * The default notification sound in the string form addSmsPlan takes as its sound argument.
     */
    private static final String SOUND = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    /** Soon enough to wait for, late enough to be still ahead when the scheduler arms it. */
    private static final long DUE_IN = 2000;

    private Application app;
    private PlanScheduler scheduler;

    @Before
    public void setUp() {
        // Each test starts from an empty database, so only the plans it adds exist.
        TestApp.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        scheduler = new PlanScheduler(app);
        // opens the database now, so its creation does not eat into DUE_IN
        new SmsPlanDao(app).getSmsPlan(0);
    }

    @Test
    public void alarmPostsMessageWritesInboxAndArmsNextPlan() throws Exception {
        long now = System.currentTimeMillis();
        scheduler.addSmsPlan("Ann", "5550101", "See you at six", now + DUE_IN, SOUND);
        scheduler.addSmsPlan("", "5550199", "Later", now + 3600000, SOUND);
        // Asked from now, the DAO returns the plan due in two seconds; asked from that plan's
        // date, it returns the plan an hour later.
        SmsPlan due = new SmsPlanDao(app).getNextSmsPlan(now);
        SmsPlan next = new SmsPlanDao(app).getNextSmsPlan(due.date);

        fireAlarmWhenDue(due.date);

        // The receiver posts under id 73 each time; the title is the plan's name.
        Notification posted = shadowOf(notifications()).getNotification(73);
        assertEquals("Ann", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you at six", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The ticker joins the name and the message with ": ".
        assertEquals("Ann: See you at six", posted.tickerText.toString());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, posted.sound);
        assertTrue(posted.vibrate.length > 0);
        // The intent saved behind a tap on the notification.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertEquals("vnd.android-dir/mms-sms", open.getType());

        ContentValues row = lastInboxRow();
        assertEquals("5550101", row.getAsString("address"));
        assertEquals("See you at six", row.getAsString("body"));
        // At least the plan's time, because the alarm is only fired once that time has passed.
        assertTrue(row.getAsLong("date") >= due.date);
        // read is 0, so the inserted message arrives as unread.
        assertEquals(0, (int) row.getAsInteger("read"));

        // the passed plan is dropped, the list is told, and the next plan is armed
        assertNull(new SmsPlanDao(app).getSmsPlan(due.id));
        assertTrue(sentPlanChanged());
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        // With the due plan deleted, the next alarm belongs to the hour-later plan and carries its
        // id as the PlanId extra.
        assertEquals(next.date, alarm.getTriggerAtMs());
        assertEquals(next.id, shadowOf(alarm.operation).getSavedIntent().getLongExtra("PlanId", -1));
    }

    @Test
    public void silentPlanStillArrives() throws Exception {
        long now = System.currentTimeMillis();
        // A null sound still makes a plan; with an empty name the number becomes the title.
        scheduler.addSmsPlan("", "5550101", "Quiet one", now + DUE_IN, null);

        fireAlarmWhenDue(now + DUE_IN);

        Notification posted = shadowOf(notifications()).getNotification(73);
        assertNotNull(posted);
        assertEquals("5550101", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // No sound is set when the plan stored none.
        assertNull(posted.sound);
        assertEquals("Quiet one", lastInboxRow().getAsString("body"));
    }

    @Test
    public void cancelledPlanPostsNothingButStillDropsAndRearms() {
        long now = System.currentTimeMillis();
        // Stored directly through the DAO with a time a second ago, so no alarm is armed for it.
        new SmsPlanDao(app).addSmsPlan(plan(now - 1000));
        scheduler.addSmsPlan("Ann", "5550101", "Later", now + 3600000, SOUND);

        // The receiver is handed an id the test never stored, so there is no plan to deliver.
        Intent fire = new Intent(app, ScheduleSmsReceiver.class).putExtra("PlanId", 999L);
        new ScheduleSmsReceiver().onReceive(app, fire);

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // Nothing was inserted into any content provider.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        // the passed plan is gone: the earliest left is the later one
        assertEquals(now + 3600000, new SmsPlanDao(app).getNextSmsPlan(0).date);
        assertTrue(sentPlanChanged());
        assertEquals(now + 3600000, shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
    }

    /** Waits until the plan's time has come, then fires the alarm that the scheduler set. */
    private void fireAlarmWhenDue(long date) throws InterruptedException {
        // Also checks that the scheduler armed the alarm for exactly the expected time.
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(date, alarm.getTriggerAtMs());
        // Uses <= so the loop ends only once the clock is strictly past the plan's time; with
        // DUE_IN at 2000 this is at most about forty 50 ms sleeps.
        while (System.currentTimeMillis() <= date) {
            Thread.sleep(50);
        }
        new ScheduleSmsReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    }

    private static SmsPlan plan(long date) {
        SmsPlan plan = new SmsPlan();
        plan.number = "5550100";
        plan.content = "Old";
        plan.date = date;
        return plan;
    }

    private ContentValues lastInboxRow() {
        List<InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Only the last insert is examined, and it must target the SMS inbox URI.
        InsertStatement last = inserts.get(inserts.size() - 1);
        assertEquals(SmsInboxWriter.SMS_INBOX_URI, last.getUri());
        return last.getContentValues();
    }

    private boolean sentPlanChanged() {
        // Scans every broadcast the application has sent during the test.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (PLAN_CHANGED.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
