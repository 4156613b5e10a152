/*
 * Lets Android's real tab code run under Robolectric by installing shadows for the tab classes
 * that declare no methods of their own, plus a LocalActivityManager shadow that builds each tab's
 * activity with a Robolectric controller. The manager shadow keeps one controller per tab id, the
 * id now shown and whether the host is resumed. The host's dispatch calls then move the current
 * child, or every child, through pause, resume, stop and destroy. The dispatch methods act on a
 * child only after startActivity has made one current.
 */
package com.welvelix.fakecall;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabSpec replace the tab
 * host with a detached one that starts no tab activity, and its ActivityThread cannot start the
 * embedded ones. These shadows (named in robolectric.properties) let Android's real tab code run
 * and start each tab's activity inside its parent, as a device does.
 */
public final class RealTabShadows {
    /**
     * Adds nothing beyond ShadowActivity, so ActivityGroup gets only Robolectric's general
     * activity behaviour.
     */
    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {
    }

    /**
     * Extends the ActivityGroup shadow so the shadow hierarchy follows TabActivity's own
     * superclass.
     */
    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow {
    }

    /**
     * Only the generic view-group shadow applies to TabHost.
     */
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    /**
     * Has no shadow superclass at all.
     */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    /** Starts the embedded activities with Robolectric's controllers, the parent set. */
    @Implements(LocalActivityManager.class)
    public static class LocalActivityManagerShadow {
        /**
         * The manager being shadowed; read only for its parent activity.
         */
        @RealObject
        private LocalActivityManager real;
        /**
         * One controller per tab id; insertion order makes stop and destroy visit children in the
         * order they were first started.
         */
        private final Map<String, ActivityController<Activity>> children = new LinkedHashMap<>();
        /**
         * Null before the first startActivity and again after dispatchDestroy.
         */
        private String currentId;
        /**
         * True between dispatchResume and dispatchPause; decides whether a newly selected child is
         * resumed or only created and started.
         */
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            // A second call with a known id reuses the stored controller and ignores the new
            // intent.
            ActivityController<Activity> child = children.get(id);
            if (child == null) {
                // The parent is read from the manager's private mParent field, then used both to
                // load the child's class and as the child's parent.
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                try {
                    @SuppressWarnings("unchecked")
                    Class<Activity> type = (Class<Activity>) Class.forName(
                            intent.getComponent().getClassName(), true, parent.getClassLoader());
                    child = Robolectric.buildActivity(type, intent);
                } catch (ClassNotFoundException e) {
                    // An intent naming a class the parent's loader cannot find surfaces as
                    // IllegalArgumentException.
                    throw new IllegalArgumentException(e);
                }
                // Set before create(), so getParent() on the child returns the hosting activity
                // from its first callback on.
                ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
                children.put(id, child);
                // postCreate gets null because there is no saved state; resuming is left to the
                // selection step below.
                child.create().start().postCreate(null);
            }
            // Reselecting the current id changes no lifecycle. Example: while resumed on "plans",
            // startActivity("more") pauses plans, then resumes more.
            if (!id.equals(currentId)) {
                if (resumed && currentId != null) {
                    children.get(currentId).pause();
                }
                currentId = id;
                if (resumed) {
                    child.resume();
                }
            }
            // The tab host shows this window as the tab's content.
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null until a tab has been started.
            return currentId == null ? null : children.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<Activity> child = children.get(id);
            // Null for an id that was never started.
            return child == null ? null : child.get();
        }

        @Implementation
        protected void dispatchResume() {
            // Set first, so later tab switches resume the child they select.
            resumed = true;
            if (currentId != null) {
                children.get(currentId).resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (currentId != null) {
                // Only the current child is running; any other child was paused when it was left
                // or never resumed.
                children.get(currentId).pause();
            }
        }

        @Implementation
        protected void dispatchStop() {
            for (ActivityController<Activity> child : children.values()) {
                // Skips only a child that is finishing and already has no window; children that
                // were started but never resumed are stopped too.
                if (!child.get().isFinishing() || child.get().getWindow() != null) {
                    child.stop();
                }
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<Activity> child : children.values()) {
                child.destroy();
            }
            // Emptied so a later startActivity builds new controllers rather than reusing
            // destroyed ones.
            children.clear();
            currentId = null;
        }
    }
}
