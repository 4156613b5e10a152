/*
 * Launches the main tab activity under Robolectric and relies on the real tab shadows, so each
 * tab's activity is actually started inside it. Checks the two tab indicators and which one shows
 * its selection line, the buttons on the tab's title bar, the ad view in the ad slot, the tab
 * bar's landscape layout, the what's-new dialog after a version increase, and the press-again
 * toast before Back leaves.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;
import com.welvelix.common.IdRes;
import com.welvelix.fakecallfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher, its tabs, the ad slot, the what's-new dialog and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTabsAndAdAndLeavesOnSecondBack() {
        // setup() takes the activity through create, start, resume and a visible layout, so view
        // sizes are real.
        FakeCallActivity main = Robolectric.buildActivity(FakeCallActivity.class).setup().get();

        TabWidget tabs = main.getTabHost().getTabWidget();
        assertEquals(2, tabs.getChildCount());
        assertEquals("Plans", title(tabs.getChildAt(0)));
        assertEquals("More", title(tabs.getChildAt(1)));
        // The th_v_line view marks the selected tab: Plans is selected first, so only its line
        // shows.
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(IdRes.th_v_line).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(1).findViewById(IdRes.th_v_line).getVisibility());
        // both indicators share the laid-out tab bar, so each can be seen and tapped
        assertTrue(tabs.getChildAt(0).getWidth() > 0);
        assertTrue(tabs.getChildAt(1).getWidth() > 0);

        // Comes from LocalActivityManagerShadow; Plans is the tab shown at launch.
        Activity plans = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(plans instanceof PlansActivity);
        assertEquals(View.VISIBLE, plans.findViewById(R.id.btn_add_call_plan).getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.th_btn_title_left_button).getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.th_btn_title_right_button).getVisibility());

        LinearLayout adSlot = (LinearLayout) main.findViewById(R.id.th_ll_ad);
        assertTrue(adSlot.getChildAt(0) instanceof AdView);
        // a first run shows no what's-new dialog
        assertEquals(null, ShadowDialog.getLatestDialog());

        plans.onBackPressed();
        assertEquals(main.getString(R.string.th_toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // The first Back only shows the toast.
        assertFalse(plans.isFinishing());
        // a tab's finish() finishes its tab host on a device; Robolectric stops at the tab
        plans.onBackPressed();
        assertTrue(plans.isFinishing());
    }

    @Test
    public void selectingMoreTabMarksIt() {
        FakeCallActivity main = Robolectric.buildActivity(FakeCallActivity.class).setup().get();
        // Switching to tab 1 moves the line and makes MoreActivity the current activity.
        main.getTabHost().setCurrentTab(1);
        TabWidget tabs = main.getTabHost().getTabWidget();
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(IdRes.th_v_line).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(IdRes.th_v_line).getVisibility());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStandsTheTabBarBesideTheTabAndTapOpensMore() {
        FakeCallActivity main = Robolectric.buildActivity(FakeCallActivity.class).setup().get();
        TabWidget tabs = main.getTabHost().getTabWidget();
        // The land qualifier switches to the landscape layout, where the bar runs vertically.
        assertEquals(LinearLayout.VERTICAL, tabs.getOrientation());
        // the vertical bar stands at the side, so the tab keeps the height of the screen
        assertTrue(tabs.getLeft() >= main.getTabHost().getTabContentView().getRight());
        assertTrue(tabs.getChildAt(1).getTop() >= tabs.getChildAt(0).getBottom());

        // Clicking the indicator goes through the tab widget's own handler rather than calling
        // setCurrentTab.
        tabs.getChildAt(1).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
    }

    @Test
    public void upgradeShowsWhatsNewOnceThenStoresTheVersion() throws Exception {
        // Built but not set up yet, so the versions can be prepared before onCreate runs.
        ActivityController<FakeCallActivity> controller = Robolectric.buildActivity(FakeCallActivity.class);
        FakeCallActivity main = controller.get();
        PackageInfo info = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        // The stored version is made equal to the installed one, then the installed one is raised
        // by one, so setup sees an upgrade.
        AppVersion.setVersionCode(main, info.versionCode);
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode =
                info.versionCode + 1;
        controller.setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = (ListView) dialog.findViewById(IdRes.th_lv_what_is_new);
        String[] expected = main.getResources().getStringArray(R.array.dialog_what_is_new_content);
        // One row for each string in dialog_what_is_new_content.
        assertEquals(expected.length, items.getAdapter().getCount());
        // Showing the dialog stores the new version, so it is not shown again.
        assertEquals(info.versionCode + 1, AppVersion.getVersionCode(main));

        // the next start of the same version shows nothing new
        ShadowDialog.reset();
        Robolectric.buildActivity(FakeCallActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private static String title(View tab) {
        return ((TextView) tab.findViewById(IdRes.th_tv_tab_title)).getText().toString();
    }
}
