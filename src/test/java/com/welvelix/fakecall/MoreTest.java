/*
 * Checks the More tab's four list rows and its two market buttons by reading back, from the shadow
 * activity, the intent each click starts. A market link opens only when the package manager can
 * resolve it. The first test therefore registers a fake resolver for both store pages. The second
 * test leaves them unresolvable and expects the no-market dialog instead of an intent.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.welvelix.common.StringRes;
import com.welvelix.fakecallfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More tab's list items and market buttons. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Test
    public void eachItemAndButtonStartsItsIntent() {
        FakeCallActivity main = TestApp.launch();
        main.getTabHost().setCurrentTab(1);
        MoreActivity more = TestApp.currentTab(main);
        // Without these resolvers, the market links would end in the no-market dialog tested
        // below.
        resolvable(more, "market://details?id=com.welvelix.fakecallfree");
        resolvable(more, "market://details?id=com.welvelix.fakecallpro");
        ViewGroup list = (ViewGroup) more.findViewById(R.id.tlv_more);
        // The rows in order are feedback, share, rate and about.
        assertEquals(4, list.getChildCount());

        list.getChildAt(0).performClick();
        // Each next(more) call takes the most recent start, so every click is checked right after
        // it happens.
        assertEquals(FeedbackActivity.class.getName(), next(more).getComponent().getClassName());

        list.getChildAt(1).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND plain-text intent.
        Intent chooser = next(more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(more.getString(R.string.share_subject), share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertEquals(more.getString(R.string.share_text), share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // the rate item (openMarket) and the more-apps button (openRatePage) open this app's page
        list.getChildAt(2).performClick();
        assertEquals(Uri.parse("market://details?id=com.welvelix.fakecallfree"), next(more).getData());

        list.getChildAt(3).performClick();
        assertEquals(AboutActivity.class.getName(), next(more).getComponent().getClassName());

        more.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(Uri.parse("market://details?id=com.welvelix.fakecallfree"), next(more).getData());

        // Upgrade opens the pro app's store page with ACTION_VIEW.
        more.findViewById(R.id.btn_upgrade_to_pro).performClick();
        Intent pro = next(more);
        assertEquals(Intent.ACTION_VIEW, pro.getAction());
        assertEquals(Uri.parse("market://details?id=com.welvelix.fakecallpro"), pro.getData());
    }

    @Test
    public void marketThatCannotBeOpenedShowsItsMessageInDialog1() {
        FakeCallActivity main = TestApp.launch();
        main.getTabHost().setCurrentTab(1);
        MoreActivity more = TestApp.currentTab(main);

        // the rate item and the upgrade button, each with no market app to open
        ViewGroup list = (ViewGroup) more.findViewById(R.id.tlv_more);
        // Each tap starts nothing and shows the no-market message.
        for (View tapped : new View[] { list.getChildAt(2), more.findViewById(R.id.btn_upgrade_to_pro) }) {
            tapped.performClick();
            TestApp.idle();

            // Nothing resolves the market URI, so no intent is started.
            assertEquals(null, next(more));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(more.getString(StringRes.th_dialog_content_no_android_market),
                    shadowOf(dialog).getMessage().toString());
            // Dismissed so that the next round's getLatestAlertDialog sees a fresh dialog.
            dialog.dismiss();
        }
    }

    private static Intent next(MoreActivity more) {
        return shadowOf(more).getNextStartedActivity();
    }

    /**
     * Makes ACTION_VIEW for this URI resolvable by a fake market activity.
     */
    private static void resolvable(MoreActivity more, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "market.app";
        info.activityInfo.name = "market.app.Details";
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
