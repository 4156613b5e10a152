/*
 * Robolectric tests drive the voice picker through touches, clicks, dialogs and menus, then check
 * its list rows, the files in the voice folder, the media players it starts and the result it
 * hands back. setUp clears the database singleton, mounts external storage and gives the shadow
 * media player a duration for the beep and for the temp recording, so a test sets the length of a
 * take by registering that file's duration before it records. Each MediaPlayer created during a
 * test is collected in players, so a test can tell which source was started. Helpers store voices
 * as a file plus a database row, open the picker with a preselected voice id, act out a
 * hold-to-record gesture and fill in the save or rename dialog.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.fakecall.data.VoiceDao;
import com.welvelix.fakecallfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The voice picker records, saves, plays, renames, deletes and returns a voice. */
@RunWith(RobolectricTestRunner.class)
public class VoicePickerTest {
    private Application app;
    private File dir;
    private File temp;
    /**
     * Filled by the shadow player's create listener in creation order; a test may clear it to see
     * only players made after a given step.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Must run before any activity is built, so no test sees voices left by an earlier one.
        TestApp.freshDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The beep resource gets a 300 ms duration with no preparation delay, so the shadow player
        // can prepare and start it when recording begins.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Files of stored voices and the temp recording both live here; tests check existence and
        // names in this folder directly.
        dir = new File(VoiceFileHelper.getVoiceDirectory(app));
        temp = new File(dir, "audioTemp.3gp");
        // Default take length; with 2500 ms the first test expects the row to read "2 seconds".
        take(2500);
    }

    @Test
    public void recordSaveAndChooseReturnsVoiceToEditor() throws Exception {
        FakeCallActivity main = TestApp.launch();
        Activity plans = TestApp.currentTab(main);
        plans.findViewById(R.id.btn_add_call_plan).performClick();
        // The editor is reached from the plans tab the way a user gets there, so the final result
        // check exercises the editor's real result handling.
        CallPlanEditActivity editor = TestApp.<CallPlanEditActivity>startNext(plans).get();
        editor.findViewById(R.id.vg_voice).performClick();
        SelectVoiceActivity picker = TestApp.<SelectVoiceActivity>startNext(editor).get();

        record(picker);
        saveAs(picker, " Boss ");

        ListView list = list(picker);
        // Two rows for one saved voice: row 0 is the entry that stands for no voice, and saved
        // voices follow from row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Boss", text(list.getChildAt(1), R.id.tv_voice_name));
        assertEquals("2 seconds", text(list.getChildAt(1), R.id.tv_duration));
        // Position 1 and id 1 select the new voice's row, as a tap on it would.
        list.performItemClick(list.getChildAt(1), 1, 1);
        picker.findViewById(R.id.th_btn_title_right_button).performClick();

        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the editor, as Android would on return, so
        // the editor's label can be checked.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Boss", ((TextView) editor.findViewById(R.id.tv_voice)).getText().toString());
    }

    @Test
    public void holdRecordsWithBeepAndIndicatorAndShortTakeFadesOut() throws Exception {
        SelectVoiceActivity picker = open(0);
        View bar = picker.findViewById(R.id.ll_bottom);

        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, picker.recordingIndicator.getVisibility());
        // The first player created on touch-down is the beep, which must already be started while
        // the finger is still down.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // A 600 ms take is treated as too short: no save dialog opens after release.
        take(600);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestApp.idle();
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("saveVoiceDialog"));
        assertEquals(View.VISIBLE, picker.recordingIndicator.getVisibility());
        // The indicator stays visible right after release and is hidden by work delayed on the
        // main looper; one second of idling runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, picker.recordingIndicator.getVisibility());

        // a full second is enough: the indicator hides and the take is saved to the voice folder
        take(1000);
        record(picker);
        assertEquals(View.INVISIBLE, picker.recordingIndicator.getVisibility());
        saveAs(picker, "Long");
        assertFalse(temp.exists());
        // The saved voice gets a file whose name is only digits plus .3gp, and the temp file is
        // gone, so the take was moved rather than copied.
        assertEquals(1, dir.list((d, name) -> name.matches("\\d+\\.3gp")).length);
    }

    /** A recorder whose stop fails, as a device's does when let go before any data was written. */
    @Implements(MediaRecorder.class)
    public static class FailingStopRecorder extends ShadowMediaRecorder {
        /**
         * Keeps the shadow whose stop ran, so the test can read its state after the picker has
         * dropped it.
         */
        static FailingStopRecorder stopped;

        @Implementation
        protected void stop() {
            stopped = this;
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = FailingStopRecorder.class)
    public void takeWhoseStopFailsStillReleasesTheRecorder() {
        SelectVoiceActivity picker = open(0);
        View bar = picker.findViewById(R.id.ll_bottom);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestApp.idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingStopRecorder.stopped.getState());
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("saveVoiceDialog"));
    }

    @Test
    public void noExternalStorageSaysSoAndDoesNotRecord() {
        // no shared storage: like a device, Robolectric then gives no external files dir
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        SelectVoiceActivity picker = open(0);
        View bar = picker.findViewById(R.id.ll_bottom);
        assertEquals(picker.getString(R.string.button_text_external_storage_unavaliable), text(bar, R.id.tv_hold_to_record));

        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestApp.idle();
        // No indicator is ever made when recording cannot start.
        assertNull(picker.recordingIndicator);
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("saveVoiceDialog"));
    }

    @Test
    public void saveDialogShakesHiddenEmptyAndTakenNames() throws Exception {
        // Stores a voice named Boss so that saving under that name hits the taken-name check.
        store("a.3gp", "Boss", 3000);
        SelectVoiceActivity picker = open(0);
        record(picker);
        DialogFragment save = fragment(picker, "saveVoiceDialog");
        TextView name = (TextView) save.getView().findViewById(R.id.et_voice_name);

        // A blank name and a name starting with a dot are each rejected with a shake animation but
        // no toast; clearing the animation first makes each check see only the animation set by
        // that click.
        for (String bad : new String[] {"  ", ".hidden"}) {
            name.clearAnimation();
            name.setText(bad);
            save.getView().findViewById(R.id.btn_ok).performClick();
            assertNotNull(bad, name.getAnimation());
            assertNull(ShadowToast.getLatestToast());
        }
        name.clearAnimation();
        name.setText("Boss");
        save.getView().findViewById(R.id.btn_ok).performClick();
        // A taken name both shakes and shows a toast, unlike the two cases above.
        assertNotNull(name.getAnimation());
        assertEquals(picker.getString(R.string.toast_voice_file_already_exists), ShadowToast.getTextOfLatestToast());

        // After every rejection the dialog stays up, nothing is added and the temp recording is
        // kept for a later try.
        assertTrue(save.getDialog().isShowing());
        assertEquals(2, list(picker).getAdapter().getCount());
        assertTrue(temp.exists());
    }

    @Test
    public void longPressPlaysAndRowPlayButtonPlaysAndCancelReturnsNothing() throws Exception {
        long id = store("a.3gp", "Boss", 3000);
        SelectVoiceActivity picker = open(id);
        // Opening with a voice id checks that voice's row and leaves the no-voice row unchecked.
        assertEquals(View.GONE, list(picker).getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.VISIBLE, list(picker).getChildAt(1).findViewById(R.id.iv_checked).getVisibility());

        menu(picker, 1, R.string.voice_menu_play);
        assertTrue(playing("a.3gp"));
        // Cleared so the next check can only pass on a player started by the row's play button,
        // not the one from the menu.
        players.clear();
        list(picker).getChildAt(1).findViewById(R.id.vg_play).performClick();
        assertTrue(playing("a.3gp"));

        // With nothing changed, the left title button finishes with RESULT_CANCELED and no intent.
        picker.findViewById(R.id.th_btn_title_left_button).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void renameChecksNameAndCancelReturnsTheNewName() throws Exception {
        long id = store("a.3gp", "Boss", 3000);
        store("b.3gp", "Mom", 4000);
        SelectVoiceActivity picker = open(id);

        menu(picker, 1, R.string.voice_menu_rename);
        DialogFragment rename = fragment(picker, "renameVoiceDialog");
        TextView name = (TextView) rename.getView().findViewById(R.id.et_voice_name);
        name.setText(".x");
        rename.getView().findViewById(R.id.btn_ok).performClick();
        assertNotNull(name.getAnimation());
        name.setText("Mom");
        rename.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(picker.getString(R.string.toast_voice_file_already_exists), ShadowToast.getTextOfLatestToast());
        name.setText("Boss at work");
        rename.getView().findViewById(R.id.btn_ok).performClick();
        // The rename is applied through queued work, so the list is only checked after idling.
        TestApp.idle();

        assertFalse(rename.isAdded());
        assertEquals("Boss at work", text(list(picker).getChildAt(1), R.id.tv_voice_name));
        // Once the preselected voice is renamed, the same left button returns RESULT_OK with its
        // id and new name instead of cancelling.
        picker.findViewById(R.id.th_btn_title_left_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(id, shadowOf(picker).getResultIntent().getLongExtra("voiceId", -1));
        assertEquals("Boss at work", shadowOf(picker).getResultIntent().getStringExtra("voiceDisplayName"));
    }

    @Test
    public void deleteAsksThenRemovesRowAndFileAndBackReturnsNoVoice() throws Exception {
        long id = store("a.3gp", "Boss", 3000);
        store("b.3gp", "Mom", 4000);
        SelectVoiceActivity picker = open(id);

        menu(picker, 1, R.string.voice_menu_delete);
        AlertDialog ask = (AlertDialog) fragment(picker, "deleteVoiceDialog").getDialog();
        assertEquals(picker.getString(R.string.dialog_message_comfirm_delete_voice, "Boss"), shadowOf(ask).getMessage());
        // The positive button confirms; the voice file and row are removed only after this and an
        // idle.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertFalse(new File(dir, "a.3gp").exists());
        assertTrue(new File(dir, "b.3gp").exists());
        assertEquals(2, list(picker).getAdapter().getCount());
        assertEquals("Mom", text(list(picker).getChildAt(1), R.id.tv_voice_name));
        // Deleting the preselected voice moves the check to the no-voice row, and back then
        // returns voice id 0.
        assertEquals(View.VISIBLE, list(picker).getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
        picker.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(0, shadowOf(picker).getResultIntent().getLongExtra("voiceId", -1));
    }

    private void take(int durationMs) {
        // Gives the temp path a duration; the next recording is read back as that long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(temp.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private long store(String fileName, String displayName, int duration) throws Exception {
        // The voice folder may not exist before the first file is stored.
        dir.mkdirs();
        File file = new File(dir, fileName);
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        // The file is empty; only its registered duration and the database row matter to the
        // picker.
        return new VoiceDao(app).insertVoice(fileName, displayName, duration);
    }

    private SelectVoiceActivity open(long voiceId) {
        Intent intent = new Intent(app, SelectVoiceActivity.class).putExtra("voiceId", voiceId);
        // The voiceId extra is the voice to preselect; 0 matches no stored voice.
        SelectVoiceActivity picker = Robolectric.buildActivity(SelectVoiceActivity.class, intent).setup().get();
        TestApp.idle();
        return picker;
    }

    /** Holds the bottom bar while the recorder "writes" the temp file, then lets go. */
    private void record(SelectVoiceActivity picker) throws Exception {
        View bar = picker.findViewById(R.id.ll_bottom);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dir.mkdirs();
        // Made after the press and before the release, so it exists when the picker ends the take.
        temp.createNewFile();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestApp.idle();
    }

    private static void saveAs(SelectVoiceActivity picker, String name) {
        DialogFragment save = fragment(picker, "saveVoiceDialog");
        ((TextView) save.getView().findViewById(R.id.et_voice_name)).setText(name);
        save.getView().findViewById(R.id.btn_ok).performClick();
        // Saving works through queued work, so list and file checks are only valid after idling.
        TestApp.idle();
    }

    /** Long-presses a row and picks an item of the context menu that opens. */
    private static void menu(SelectVoiceActivity picker, int row, int item) {
        // The long-press context menu shows up as the latest AlertDialog; its items are MenuItems
        // matched by title.
        list(picker).getChildAt(row).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            // Every item whose title matches is clicked; if none matches, nothing happens and the
            // test fails later on its own asserts.
            if (((MenuItem) shadowOf(menu).getAdapter().getItem(i)).getTitle().equals(picker.getString(item))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        TestApp.idle();
    }

    private boolean playing(String fileName) {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            // A player counts only if its data source is the file's path and it is in the STARTED
            // state; a prepared or stopped player does not.
            if (DataSource.toDataSource(new File(dir, fileName).getPath()).equals(shadow.getDataSource())
                    && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private static DialogFragment fragment(SelectVoiceActivity picker, String tag) {
        // Null when no fragment has that tag, which is how tests assert that a dialog did not
        // open.
        return (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ListView list(SelectVoiceActivity picker) {
        return (ListView) picker.findViewById(R.id.lv_voices);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
