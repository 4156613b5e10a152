/*
 * Drives the feedback form under Robolectric against a local FeedbackServer that is started before
 * each test and stopped after it. Each test reaches the form the way a user does, through the More
 * tab's first row. It then fills the three text fields, taps send and drains the main looper with
 * TestApp.idle before asserting anything. The checks cover the JSON body the server received,
 * which dialog fragment is showing under which tag, and whether the form finishes. The server's
 * address is published in the feedback.url system property, which the send is expected to use, so
 * setup must run before the form sends.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvelix.common.MarketHelper;
import com.welvelix.fakecallfree.R;

import feedbackserver.FeedbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/** The feedback form, its checks, the send to the feedback server and the outcome. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Recreated for every test by startServer; one test stops it before opening the form so that
     * the send has nowhere to go.
     */
    private FeedbackServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, so the actual port is read back with getPort when the URL
        // is built.
        server = FeedbackServer.start(0, null);
        System.setProperty("feedback.url", "http://127.0.0.1:" + server.getPort() + "/feedback/index.php");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps this test's port from carrying over into the next test run
        // in the same JVM.
        System.clearProperty("feedback.url");
    }

    @Test
    public void feedbackFromMoreTabReachesServerAndSucceeds() throws Exception {
        FeedbackActivity form = openForm();
        fill(form, "Great app", "me@mail.example", "Ann");
        form.findViewById(R.id.btn_feedback_ok).performClick();
        // Idling runs the queued send and the result callback, so the server and the dialogs have
        // settled before the checks.
        TestApp.idle();

        List<JSONObject> received = server.received();
        // Exactly one request: a click that sent twice would fail here.
        assertEquals(1, received.size());
        JSONObject sent = received.get(0);
        assertEquals("Fake Call", sent.getString("productName"));
        // The version is 1.0 with MarketHelper's build tag appended directly, with no separator.
        assertEquals("1.0" + MarketHelper.getBuildTag(), sent.getString("productVersion"));
        assertEquals("Great app", sent.getString("advice"));
        assertEquals("me@mail.example", sent.getString("userMail"));
        assertEquals("Ann", sent.getString("userName"));
        // The field named currentLanguage carries the default locale's country code, not its
        // language code.
        assertEquals(Locale.getDefault().getCountry(), sent.getString("currentLanguage"));
        assertEquals(Build.MODEL, sent.getString("model"));
        assertEquals(Build.VERSION.RELEASE, sent.getString("versionRelease"));

        // The progress dialog is gone by now, so ShadowDialog's record of every dialog shown is
        // searched instead of the fragment manager.
        assertTrue(sendingDialogWasShown());
        // The sending-data fragment must be removed once the result arrives.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("sendingDataDialog"));
        clickOk(form, "feedbackSucceededDialog");
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void formRefusesMissingTextAndMalformedEmailAndBackLeaves() {
        FeedbackActivity form = openForm();
        // Empty feedback with a valid email: the text check fires first and moves focus to the
        // feedback field.
        fill(form, "", "me@mail.example", "");
        form.findViewById(R.id.btn_feedback_ok).performClick();
        TestApp.idle();
        assertShown(form, "noAdviceDialog");
        assertTrue(form.findViewById(R.id.et_feedback).hasFocus());

        // Neither address passes the email check: the first has no dot after the @, and the second
        // has no @ at all.
        for (String email : new String[] {"me@mail", "me.mail.example"}) {
            fill(form, "Great app", email, "");
            form.findViewById(R.id.btn_feedback_ok).performClick();
            TestApp.idle();
            assertShown(form, "incorrectEmailFormatDialog");
            assertTrue(form.findViewById(R.id.et_email).hasFocus());
            // Dismissed each round so that the next round's assertShown cannot pass on the
            // previous dialog.
            dismiss(form, "incorrectEmailFormatDialog");
        }
        // No rejected form reaches the server.
        assertEquals(0, server.received().size());

        // The title bar's left button leaves the form without sending anything.
        form.findViewById(R.id.th_btn_title_left_button).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void unreachableServerShowsFailedDialogWhoseOkCloses() {
        // With the server stopped, the send fails to connect.
        server.stop();
        FeedbackActivity form = openForm();
        fill(form, "Great app", "", "");
        form.findViewById(R.id.btn_feedback_ok).performClick();
        TestApp.idle();

        // Only the failure dialog may appear.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("feedbackSucceededDialog"));
        clickOk(form, "feedbackFailedDialog");
        assertTrue(form.isFinishing());
    }

    @Test
    public void sendRunningAtRecreationIsHandedToTheNewScreen() {
        ActivityController<FeedbackActivity> controller = openFormController();
        fill(controller.get(), "Great app", "", "");
        controller.get().findViewById(R.id.btn_feedback_ok).performClick();
        // the result is still queued when the screen is recreated
        controller.recreate();
        FeedbackActivity recreated = controller.get();
        // Idling only after recreate delivers the pending result to the new instance, and the
        // success dialog must show there.
        TestApp.idle();

        assertEquals(1, server.received().size());
        assertShown(recreated, "feedbackSucceededDialog");
    }

    /**
     * Follows the user's path: main screen, then tab 1 (More), then its first list row, and
     * startNext builds the activity that row started.
     */
    private static ActivityController<FeedbackActivity> openFormController() {
        FakeCallActivity main = TestApp.launch();
        main.getTabHost().setCurrentTab(1);
        MoreActivity more = TestApp.currentTab(main);
        ((ViewGroup) more.findViewById(R.id.tlv_more)).getChildAt(0).performClick();
        return TestApp.startNext(more);
    }

    private static FeedbackActivity openForm() {
        return openFormController().get();
    }

    private static void fill(FeedbackActivity form, String text, String email, String name) {
        ((EditText) form.findViewById(R.id.et_feedback)).setText(text);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
    }

    /**
     * Checks both that a fragment exists under the tag and that its dialog is actually showing;
     * the tag doubles as the failure message.
     */
    private static void assertShown(FeedbackActivity form, String tag) {
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        assertTrue(tag, dialog.getDialog().isShowing());
    }

    private static void dismiss(FeedbackActivity form, String tag) {
        ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        TestApp.idle();
    }

    /**
     * Checks that the tagged dialog is showing, presses its positive button, then idles so that
     * whatever the button triggers runs.
     */
    private static void clickOk(FeedbackActivity form, String tag) {
        assertShown(form, tag);
        AlertDialog dialog = (AlertDialog) ((DialogFragment)
                form.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * True when any dialog shown so far in the test was a ProgressDialog.
     */
    private static boolean sendingDialogWasShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }
}
