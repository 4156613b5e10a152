/*
 * Walks from the main screen's More tab to the About screen and checks, in one run, the version
 * label, the mail row's chooser, the home page row's view intent and the Back button.
 * ActivityTracker.getInstance().resumedCount is read before and after, so the test also checks
 * that About counts itself as resumed while shown and uncounts itself when paused.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelix.common.MarketHelper;
import com.welvelix.common.lifecycle.ActivityTracker;
import com.welvelix.fakecallfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The About screen, its version label, mail us, home page and Back. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionMailsOpensHomePageAndGoesBack() {
        FakeCallActivity main = TestApp.launch();
        main.getTabHost().setCurrentTab(1);
        MoreActivity more = TestApp.currentTab(main);
        // The tracker is one shared instance, so the test compares against this starting count
        // rather than zero.
        int resumed = ActivityTracker.getInstance().resumedCount;
        ((ViewGroup) more.findViewById(R.id.tlv_more)).getChildAt(3).performClick();
        ActivityController<AboutActivity> controller = TestApp.startNext(more);
        AboutActivity about = controller.get();
        assertEquals(resumed + 1, ActivityTracker.getInstance().resumedCount);

        // With MarketHelper's default AndroidMarket the build tag is "-AndroidMarket", appended
        // straight after the version name.
        assertEquals("Fake Call version 1.0" + MarketHelper.getBuildTag(),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        ViewGroup list = (ViewGroup) about.findViewById(R.id.tlv_about);
        list.getChildAt(0).performClick();
        // The first row does not send mail itself but starts a chooser around an ACTION_SEND
        // intent.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        list.getChildAt(1).performClick();
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals(Uri.parse("http://www.site.example"), home.getData());

        // The title bar's left button is Back and finishes the activity.
        about.findViewById(R.id.th_btn_title_left_button).performClick();
        assertTrue(about.isFinishing());
        // Finishing alone does not change the count; the pause that follows must bring it back to
        // the starting value.
        controller.pause();
        assertEquals(resumed, ActivityTracker.getInstance().resumedCount);
    }
}
