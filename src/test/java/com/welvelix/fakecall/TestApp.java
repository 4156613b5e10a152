package com.welvelix.fakecall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvelix.fakecall.data.FakeCallDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Reaches the app the way a user does: from the launcher, through started intents. */
final class TestApp {
    private TestApp() {
    }

    /** Starts the launcher as Android does; AsyncTasks then run at once on the calling thread. */
    static FakeCallActivity launch() {
        // The background work of each AsyncTask runs inline, so its results are ready once the
        // main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeCallActivity main = Robolectric.buildActivity(FakeCallActivity.class).setup().get();
        // Runs what the launch posted to the main thread, such as onPostExecute.
        idle();
        return main;
    }

    /** The activity of the tab now shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T currentTab(FakeCallActivity main) {
        return (T) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Starts the activity that was last asked to start, with its intent, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> startNext(Activity from) {
        // Takes the intent off the queue of started intents. With none queued this is null, and
        // the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's explicit component.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's database helper is a process-wide singleton: the one a test left is dropped. */
    static void freshDatabase() {
        // The field is read by name, so renaming the static field breaks this.
        FakeCallDatabase previous = ReflectionHelpers.getStaticField(FakeCallDatabase.class, "instance");
        if (previous != null) {
            previous.close();
        }
        ReflectionHelpers.setStaticField(FakeCallDatabase.class, "instance", null);
    }

    /** Runs the work queued on the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
