/*
 * Handles a scheduled fake-call alarm: it reads the CallPlan whose id arrives in the PlanId extra
 * and opens RingingActivity with that plan's caller details. It then refreshes the call plans
 * against the current time, broadcasts the plan-changed action and schedules the next call plan.
 * These last steps sit outside the try block, so they run even when the lookup or the launch
 * throws.
 */
package com.welvelix.fakecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.model.CallPlan;

import java.util.Calendar;

public class ScheduleCallReceiver extends BroadcastReceiver
{
    private static final Logger LOG = new Logger( ScheduleCallReceiver.class.getSimpleName() );

    @Override
    public void onReceive( Context context, Intent intent )
    {
        PlanScheduler scheduler = new PlanScheduler( context );
        Bundle bundle = null;
        try
        {
            bundle = intent.getExtras();
            // Bundle.getLong returns 0 when the PlanId extra is absent.
            long planId = bundle.getLong( "PlanId" );
            CallPlan plan = scheduler.callPlanDao.getCallPlan( planId );
            
            Intent ringingIntent = new Intent( context, RingingActivity.class );
            ringingIntent.putExtra( "CallerName", plan.name );
            ringingIntent.putExtra( "CallerNumberLabel", plan.label );
            ringingIntent.putExtra( "CallerNumber", plan.number );
            ringingIntent.putExtra( "CallerPhoto", plan.photo );
            ringingIntent.putExtra( "RingtoneUriString", plan.ringtone );
            ringingIntent.putExtra( "Vibrate", plan.vibrate );
            ringingIntent.putExtra( "AddToCallLog", plan.addToCallLog );
            ringingIntent.putExtra( "VoiceFileName", plan.voiceFileName );
            // A BroadcastReceiver context has no activity task of its own, so startActivity needs
            // the new-task flag here.
            ringingIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity( ringingIntent );
        }
        catch ( Exception e )
        {
        }
        
        long now = Calendar.getInstance().getTimeInMillis();
        
        scheduler.refreshCallPlans( now );
        
        context.sendBroadcast( new Intent( "welvelix.fakecallfree.intent.action.PLAN_CHANGED" ) );
        
        scheduler.scheduleCallPlan( now );
    }
}
