/*
 * Stores call and SMS plans and arms alarms for them. Adding a plan writes it through its DAO,
 * broadcasts the plan-changed action, and then schedules the next plan of that kind after the
 * current time. Scheduling sets one wake-up alarm at the plan's date; its broadcast carries the
 * plan id to ScheduleCallReceiver or ScheduleSmsReceiver. The refresh methods delete past plans,
 * and sendQuickSms writes a message straight into the inbox with no plan.
 */
package com.welvelix.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welvelix.fakecall.data.CallPlanDao;
import com.welvelix.fakecall.data.SmsInboxWriter;
import com.welvelix.fakecall.data.SmsPlanDao;
import com.welvelix.fakecall.model.CallPlan;
import com.welvelix.fakecall.model.SmsPlan;

import java.util.Calendar;

public final class PlanScheduler {

    /**
     * Used for the DAOs, broadcasts and alarms; PlansLoadTask also reads it to open the database.
     */
    Context context;
    /**
     * Package-visible, so PlansPhotoSource can read call plan photos through it.
     */
    CallPlanDao callPlanDao;
    SmsPlanDao smsPlanDao;
    /**
     * 发送一条快速短信
     */
    public static void sendQuickSms(Context context, String number, String content, long date) {
        // Inserts the message with the given date through SmsInboxWriter; no plan row is stored
        // and no alarm is set.
        SmsInboxWriter writer = new SmsInboxWriter(context);
        writer.insertSms(number, content, date);
    }

    /**
     * 构造函数
     */
    public PlanScheduler(Context context) {
        this.context = context;
        callPlanDao = new CallPlanDao(context);
        smsPlanDao = new SmsPlanDao(context);
    }

    public final void addSmsPlan(String name, String number, String content, long date, String ringtone) {
        SmsPlan smsPlan = new SmsPlan();
        smsPlan.name = name;
        smsPlan.ringtone = ringtone;
        smsPlan.number = number;
        smsPlan.date = date;
        smsPlan.content = content;
        // SMS plans always vibrate, because this method takes no vibrate argument.
        smsPlan.vibrate = true;
        smsPlanDao.addSmsPlan(smsPlan);
        // This broadcast is what makes PlanChangedReceiver reload an open plans list.
        Intent intent = new Intent("welvelix.fakecallfree.intent.action.PLAN_CHANGED");
        context.sendBroadcast(intent);
        // Scheduling from the current time arms the alarm for whichever SMS plan comes first after
        // now, which need not be the one just added.
        scheduleSmsPlan(Calendar.getInstance().getTimeInMillis());
    }

    public final void addCallPlan(String name, String label, String number, byte photo[], long date, String ringtone, boolean vibrate, boolean addToCallLog, long voiceId) {
        CallPlan callplan = new CallPlan();
        callplan.name = name;
        callplan.label = label;
        callplan.number = number;
        callplan.date = date;
        callplan.photo = photo;
        callplan.ringtone = ringtone;
        callplan.vibrate = vibrate;
        callplan.addToCallLog = addToCallLog;
        callplan.voiceId = voiceId;
        callPlanDao.addCallPlan(callplan);
        Intent intent = new Intent("welvelix.fakecallfree.intent.action.PLAN_CHANGED");
        context.sendBroadcast(intent);
        scheduleCallPlan(Calendar.getInstance().getTimeInMillis());
    }

    public final void deleteCallPlan(long id) {
        // Removes only the stored row; this method touches no alarm and sends no broadcast.
        callPlanDao.deleteCallPlan(id);
    }

    /**
     * Drops the call plans whose time has come, up to and including the given time.
     */
    public final void refreshCallPlans(long time) {
        // For example, a time of 1000 deletes plans dated 1000 and earlier and keeps a plan at
        // 1001 for scheduleCallPlan.
        callPlanDao.deleteCallPlansBefore(time);
    }

    /**
     * 为来电计划设置闹钟: arms the alarm for the first call plan after the given time.
     */
    public final void scheduleCallPlan(long time) {
        CallPlan plan = callPlanDao.getNextCallPlan(time);
        // No later plan: nothing is scheduled and any existing alarm is left as is.
        if (plan == null) {
            return;
        } else {
            Intent intent = new Intent(context, ScheduleCallReceiver.class);
            intent.putExtra("PlanId", plan.id);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for every call
            // plan. A new schedule therefore replaces the earlier call alarm and updates its
            // PlanId extra.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // plan.date is wall-clock milliseconds and the alarm wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, plan.date, pendingIntent);
            return;
        }
    }


    /**
     * 为短信计划设置闹钟: arms the alarm for the first SMS plan after the given time.
     */
    public final void scheduleSmsPlan(long time) {
        SmsPlan smsPlan = smsPlanDao.getNextSmsPlan(time);
        if (smsPlan == null) {
            return;
        } else {
            Intent intent = new Intent(context, ScheduleSmsReceiver.class);
            intent.putExtra("PlanId", smsPlan.id);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The SMS alarm targets a different receiver class, so its PendingIntent is distinct
            // and does not replace the call alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, smsPlan.date, pendingIntent);
            return;
        }
    }

    public final void deleteSmsPlan(long id) {
        smsPlanDao.deleteSmsPlan(id);
    }

    /**
     * Drops the SMS plans whose time has come, up to and including the given time.
     */
    public final void refreshSmsPlans(long time) {
        smsPlanDao.deleteSmsPlansBefore(time);
    }
}
