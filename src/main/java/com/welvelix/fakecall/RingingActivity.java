/*
 * Plays a simulated incoming call on a full-screen call screen that can appear over the lock
 * screen and wakes the device. onCreate reads caller details and options from intent extras, then
 * starts the ringtone and vibration, posts an ongoing "ringing" notification and fills in the
 * caller views, leaving callState at Ringing. The sliding tab and the end button each get a
 * listener built with this activity. answerCall switches to the connected layout, stops the
 * alerts, starts the call timer and plays an optional voice file. rejectCall and endCall stop
 * everything, optionally write a call log entry, and finish. onPause and onResume release and
 * reacquire the wake lock and, while connected, swap an "ongoing call" notification.
 */
package com.welvelix.fakecall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.data.CallLogWriter;
import com.welvelix.fakecall.view.OnTriggerListener;
import com.welvelix.fakecall.view.SlidingTab;
import com.welvelix.fakecallfree.R;

import java.io.IOException;

public class RingingActivity extends Activity
{
    static final Logger LOG = new Logger(RingingActivity.class.getSimpleName());

    /**
     * Created in the constructor, so the timer task it posts runs on the thread that built the
     * activity.
     */
    Handler handler;
    Runnable timeUpdater;

    /**
     * Set in onCreate when ringing starts. It is the start time of the call log entry.
     */
    private long callStartTime;
    /**
     * Stays 0 until answerCall sets it; endCall measures the duration from it.
     */
    long connectedTime;
    private boolean addToCallLog;

    /**
     * The two ids are kept apart so the ringing and ongoing notifications can be cancelled
     * separately.
     */
    private static final int OFFHOOK_NOTIFICATION_ID = 28;
    private static final int RINGING_NOTIFICATION_ID = 27;

    CallState callState;
    private String callerName;
    private String callerNumber;
    private String callerNumberLabel;
    private byte[] callerPhoto;
    private Uri ringtoneUri;
    private boolean shouldVibrate;
    Ringtone ringtone;
    Vibrator vibrator;
    /**
     * Used with repeat index 0: no delay, 1000 ms on, 1000 ms off, looping until the vibrator is
     * cancelled.
     */
    private static final long[] vibratePattern = { 0, 1000, 1000 };
    private PowerManager.WakeLock wakeLock;
    MediaPlayer mediaPlayer;
    SlidingTab slidingTab;
    private OnTriggerListener slidingTabListener;
    ViewGroup rootLayout;
    TextView callTimeView;
    String voiceFileName;

    /**
     * The listener and the timer task both receive this activity at construction.
     */
    public RingingActivity() {
        connectedTime = 0L;
        handler = new Handler();
        slidingTabListener = new RingingButtonListener(this);
        timeUpdater = new CallTimerTask(this);
    }

    /**
     * Writes an entry only when the AddToCallLog extra was true. The entry uses the ringing start
     * time, a duration in seconds, and the caller's name and number label.
     */
    final void logCall(long timeSpan) {
        if (addToCallLog) {
            CallLogWriter callLogWriter = new CallLogWriter(this);
            callLogWriter.writeIncomingCall(callerNumber, callStartTime, timeSpan, callerName, callerNumberLabel);
        }
    }

    /**
     * Stops vibration and the ringtone, then cancels the ringing notification. It hides the
     * sliding tab and shows the bottom buttons, the connected background and the call time.
     */
    void answerCall() {
        callState = CallState.Connected;
        slidingTab.setVisibility(View.GONE);
        findViewById(R.id.bottomButtons).setVisibility(View.VISIBLE);
        rootLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_connected);
        callTimeView.setVisibility(View.VISIBLE);
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(RINGING_NOTIFICATION_ID);

        connectedTime = System.currentTimeMillis();
        // Removing any pending callback first ensures that a second answer does not queue a second
        // timer. The first tick runs after 100 ms.
        handler.removeCallbacks(timeUpdater);
        handler.postDelayed(timeUpdater, 100L);

        // play the recorded voice of the caller
        if (voiceFileName != null) {
            mediaPlayer = new MediaPlayer();
            try {
                // The path is the voice directory plus the file name taken from the VoiceFileName
                // extra.
                mediaPlayer.setDataSource(VoiceFileHelper.getVoiceDirectory(this) + "/" + voiceFileName);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                LOG.e(e.getMessage());
            } catch (IOException e) {
                // the call goes on without the voice
            }
        }
    }

    /**
     * Cancelling the ringing notification here matters because it is ongoing and would otherwise
     * stay after the activity finishes. A rejected call is logged with a duration of 0.
     */
    void rejectCall() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(RINGING_NOTIFICATION_ID);
        handler.removeCallbacks(timeUpdater);
        logCall(0L);
        finish();
    }

    /**
     * The duration is the time since answering, in whole seconds. Example: connected at 10,000 ms
     * and ended at 75,500 ms gives 65,500 / 1000 = 65, with integer division dropping the
     * remainder.
     */
    void endCall() {
        callState = CallState.Disconnected;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LOG.e(e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(timeUpdater);
        // duration in seconds
        logCall((System.currentTimeMillis() - connectedTime) / 1000L);
        finish();
    }

    /**
     * With an empty body, the back key cannot close the call screen; only the call actions can.
     */
    @Override
    public void onBackPressed() {
        // the back key is ignored on the call screen
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per instance and acquired in onResume. ACQUIRE_CAUSES_WAKEUP turns the
        // screen on when the lock is acquired, and ON_AFTER_RELEASE keeps it on briefly after
        // release.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            int flags = PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE;
            wakeLock = pm.newWakeLock(flags, RingingActivity.class.getSimpleName());
        }

        // Lets the call screen appear over the lock screen and keeps the display on while it is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // This must come before setContentView, or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.incoming_call, null);
        // Hides the status bar only on API level 14 and above.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            view.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
        }
        setContentView(view);

        callStartTime = System.currentTimeMillis();
        Intent intent = getIntent();
        callerName = intent.getStringExtra("CallerName");
        callerNumberLabel = intent.getStringExtra("CallerNumberLabel");
        callerNumber = intent.getStringExtra("CallerNumber");
        callerPhoto = intent.getByteArrayExtra("CallerPhoto");
        String ringtoneString = intent.getStringExtra("RingtoneUriString");
        // With no ringtone extra, the call rings silently. If parsing throws, the system default
        // ringtone is used instead.
        if(ringtoneString == null) {
            ringtoneUri = null;
        } else {
            try {
                ringtoneUri = Uri.parse(ringtoneString);
            } catch (Exception e) {
                LOG.e(e.getMessage());
                ringtoneUri = Uri.parse(Settings.System.DEFAULT_RINGTONE_URI.toString());
            }
        }
        // Vibration defaults to on and call logging to off when their extras are missing.
        shouldVibrate = intent.getBooleanExtra("Vibrate", true);
        addToCallLog = intent.getBooleanExtra("AddToCallLog", false);
        voiceFileName = intent.getStringExtra("VoiceFileName");

        if(ringtoneUri != null) {
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
            // getRingtone may return null, in which case there is no sound.
            if (ringtone != null) {
                ringtone.play();
            }
        }

        if(shouldVibrate) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Repeating from index 0 keeps the vibration going until answerCall or rejectCall
            // cancels it.
            vibrator.vibrate(vibratePattern, 0);
        }

        // tapping the notification brings back this call screen
        Intent contentIntent = new Intent(this, RingingActivity.class);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(
            this, 0, contentIntent, 0);

        // create the notification information
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.stat_sys_phone_call);

        // Uses the caller's name, or the number when the name is empty.
        String contentTitle = TextUtils.isEmpty(callerName) ? callerNumber : callerName;
        CharSequence contentText = getText(R.string.title_ringing);

        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(pendingContentIntent);
        // As an ongoing notification that does not auto-cancel, it stays until answerCall or
        // rejectCall cancels it.
        builder.setOngoing(true);
        Notification notification = builder.setAutoCancel(false).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Send the notification to the status bar.
        notificationManager.notify(RINGING_NOTIFICATION_ID, notification);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
        rootLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_unidentified);

        if (callerPhoto != null) {
            // If the bytes cannot be decoded, decodeByteArray returns null and the image view
            // shows nothing.
            Bitmap bitmap = BitmapFactory.decodeByteArray(callerPhoto, 0, callerPhoto.length);
            ImageView imageView = (ImageView) findViewById(R.id.iv_caller_photo);
            imageView.setImageBitmap(bitmap);
        }
        callTimeView = (TextView) findViewById(R.id.tv_call_time);
        // With a name, the name line shows the name and the number line shows the label and
        // number. Without a name, the number goes in the name line.
        if (!TextUtils.isEmpty(callerName)) {
            TextView callerNameView = (TextView) findViewById(R.id.tv_caller_name);
            callerNameView.setText(callerName);

            TextView callerNumberView = (TextView) findViewById(R.id.tv_caller_number);
            callerNumberView.setText(callerNumberLabel + " " + callerNumber);
        }
        else {
            TextView callerNameView = (TextView) findViewById(R.id.tv_caller_name);
            callerNameView.setText(callerNumber);
        }

        slidingTab = (SlidingTab) findViewById(R.id.incomingSlidingTabCallWidget);
        // Both handles start in their initial positions before the listener is attached.
        slidingTab.resetLeftTab();
        slidingTab.resetRightTab();
        slidingTab.setOnTriggerListener(slidingTabListener);

        Button endButton = (Button) findViewById(R.id.endButton);
        endButton.setOnClickListener(new RingingClickListener(this));
        // Set last, once the screen is fully built.
        callState = CallState.Ringing;
    }

    @Override
    public void onPause() {

        // Releases the lock acquired in onResume, so each pause and resume forms a pair.
        if (wakeLock != null) {
            wakeLock.release();
        }
        // While connected, an ongoing-call notification lets the user return to the call screen;
        // onResume cancels it.
        if (callState == CallState.Connected) {
            Intent contentIntent = new Intent(this, RingingActivity.class);
            PendingIntent pendingContentIntent = PendingIntent.getActivity(
                this, 0, contentIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.stat_sys_phone_call);

            String contentTitle = TextUtils.isEmpty(callerName) ? callerNumber : callerName;
            CharSequence contentText = getString(R.string.notification_ongoing_call);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setContentIntent(pendingContentIntent);
            builder.setOngoing(true);
            Notification notification = builder.setAutoCancel(false).build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Send the notification to the status bar.
            notificationManager.notify(OFFHOOK_NOTIFICATION_ID, notification);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // The ongoing notification only exists while connected, so it is only cancelled in that
        // state.
        if (callState == CallState.Connected) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(OFFHOOK_NOTIFICATION_ID);
        }
    }

}
