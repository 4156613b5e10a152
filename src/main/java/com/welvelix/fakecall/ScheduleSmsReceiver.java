/*
 * Handles a scheduled fake-SMS alarm: it loads the SmsPlan named by the PlanId extra and posts a
 * notification that looks like an incoming message. It then passes the number, the content and the
 * same sent time to PlanScheduler.sendQuickSms. The remaining steps sit outside the try block, so
 * they run even if any step above throws: it refreshes the SMS plans against the current time,
 * broadcasts the plan-changed action and schedules the next SMS plan.
 */
package com.welvelix.fakecall;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.model.SmsPlan;
import com.welvelix.fakecallfree.R;

import java.util.Calendar;

public class ScheduleSmsReceiver extends BroadcastReceiver
{
    private static final Logger LOG = new Logger( ScheduleSmsReceiver.class.getSimpleName() );

    @Override
    public void onReceive( Context context, Intent intent )
    {
        PlanScheduler scheduler = new PlanScheduler( context );
        
        Bundle bundle = null;
        try
        {
            bundle = intent.getExtras();
            long planId = bundle.getLong( "PlanId" );
            SmsPlan plan = scheduler.smsPlanDao.getSmsPlan( planId );
            
            final long sentTimeInMillis = System.currentTimeMillis();
            
            String sessionName;
            // The plan name is the title when it is non-empty; otherwise the number is used, so a
            // plan with no name, number 12345 and content hi gets title 12345 and ticker 12345:
            // hi.
            if ( !TextUtils.isEmpty( plan.name ) )
                sessionName = plan.name;
            else
                sessionName = plan.number;
            
            String contentText = sessionName + ": " + plan.content;
            // Tapping the notification starts an activity that handles MAIN with the SMS/MMS
            // directory type.
            Intent notificationIntent = new Intent( "android.intent.action.MAIN" );
            notificationIntent.setType( "vnd.android-dir/mms-sms" );
            PendingIntent contentIntent = PendingIntent.getActivity( context, 0, notificationIntent, 0 );
            // A null ringtone leaves the notification without a sound.
            Uri ringtoneUri = plan.ringtone != null ? Uri.parse( plan.ringtone ) : null;
            NotificationCompat.Builder notiBuilder = 
                new NotificationCompat.Builder( context ).setSmallIcon( R.drawable.stat_notify_sms )
                .setContentTitle( sessionName )
                .setContentText( plan.content )
                .setTicker( contentText )
                .setSound( ringtoneUri )
                .setWhen( sentTimeInMillis )
                .setContentIntent( contentIntent )
                .setOngoing( false )
                .setAutoCancel( true );
            // The pattern waits 50 ms, vibrates 250 ms, pauses 100 ms and then vibrates 500 ms.
            if ( plan.vibrate == true )
                notiBuilder.setVibrate( new long[] { 50, 250, 100, 500 } ); // 震动
            
            NotificationManager manager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
            // Because the id is fixed, each new fake message replaces the notification posted
            // earlier under that id instead of adding another.
            manager.notify( 73, notiBuilder.build() );
            
            PlanScheduler.sendQuickSms( context, plan.number, plan.content, sentTimeInMillis );
        }
        catch ( Exception e )
        {
        }
        
        long now = Calendar.getInstance().getTimeInMillis();
        
        scheduler.refreshSmsPlans( now );
        
        context.sendBroadcast( new Intent( "welvelix.fakecallfree.intent.action.PLAN_CHANGED" ) );
        
        scheduler.scheduleSmsPlan( now );
    }
}
