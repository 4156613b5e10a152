/*
 * Reloads the plans list in the background. It first deletes the call and SMS plans whose time has
 * passed. It then reads the remaining future plans of both kinds as one cursor sorted by date and
 * hands that cursor to PlansActivity's adapter.
 */
package com.welvelix.fakecall;

import android.database.Cursor;
import android.os.AsyncTask;

import com.welvelix.fakecall.data.DatabaseHolder;

import java.util.Calendar;

final class PlansLoadTask extends AsyncTask {

    protected final Object doInBackground(Object[] params) {
        // One timestamp serves both the cleanup and the query, so they agree on what counts as
        // past.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        activity.planScheduler.refreshCallPlans(timeInMillis);
        activity.planScheduler.refreshSmsPlans(timeInMillis);
        // A new DatabaseHolder is built over the scheduler's context to reach the readable
        // database.
        DatabaseHolder databaseHolder = new DatabaseHolder(activity.planScheduler.context);
        // Both halves of the UNION ALL keep only dates after the same instant; a plan dated
        // exactly now was already deleted by the refresh calls.
        String callWhere = " WHERE date > " + timeInMillis;
        String smsWhere = " WHERE date > " + timeInMillis;
        // 查询尚未到期的来电计划和短信计划，按时间升序排列
        return databaseHolder.database.getReadableDatabase()
                .rawQuery("SELECT _id, name, label, number, NULL AS content, date, photo, ringtone, vibrate, add_to_call_log, 1 AS plan_type FROM callplans"
                + callWhere
                + " UNION ALL SELECT _id, name, NULL AS label, number, content, date, NULL AS photo, ringtone, vibrate, NULL AS add_to_call_log, 2 AS plan_type FROM smsplans"
                + smsWhere + " ORDER BY date ASC", null);
    }

    protected final void onPostExecute(Object result) {
        // forceNotEmpty is cleared first, so an empty result lets the list report itself empty.
        activity.planAdapter.setForceNotEmpty(false);
        activity.planAdapter.setCursor((Cursor) result);
    }

    final PlansActivity activity;

    PlansLoadTask(PlansActivity activity) {
        this.activity = activity;
    }

}
