/*
 * Runs Robolectric tests of the contact picker. A fake contacts provider, registered under the
 * contacts authority, serves a fixed phone table and one photo. The tests drive the picker through
 * the call plan editor, the side ruler and the title bar's cancel button, then check what comes
 * back. Section building and the alphabet indexer are also checked directly on hand-built cursors
 * and arrays. The row and field helpers find views by child position, so they depend on the order
 * of the list row layout and the editor's field list.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.IdRes;
import com.welvelix.fakecall.data.ContactSectionCursor;
import com.welvelix.fakecall.view.PhotoEditorView;
import com.welvelix.fakecall.view.RulerView;
import com.welvelix.fakecallfree.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The contact picker, from the call plan editor's contact button. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
    /** The host's contacts provider: phones of visible contacts, and their photos. */
    public static class Contacts extends ContentProvider {
        // _id, type, label, number, display_name, contact_id, sort_key, visible
        static final Object[][] PHONES = {
            {11, Phone.TYPE_WORK, null, "5550011", "Bea", 5, "Bea", 1},
            {1, Phone.TYPE_MOBILE, null, "5550001", "Adam", 1, "Adam", 1},
            {2, Phone.TYPE_CUSTOM, "Boat", "5550002", "ann", 2, "ann", 1},
            {3, Phone.TYPE_HOME, null, "5550003", "Hidden", 9, "Aaron", 0},
            {4, Phone.TYPE_HOME, null, "18003569377", "1800 Flowers", 3, "1800 Flowers", 1},
            {5, Phone.TYPE_MOBILE, null, "5550005", null, 4, null, 1},
            {6, Phone.TYPE_MOBILE, null, "5550006", "Abe", 6, "Abe", 1},
            {7, Phone.TYPE_MOBILE, null, "5550007", "Ben", 7, "Ben", 1},
            {8, Phone.TYPE_MOBILE, null, "5550008", "Cai", 8, "Cai", 1},
            {9, Phone.TYPE_MOBILE, null, "5550009", "Cleo", 10, "Cleo", 1},
            {10, Phone.TYPE_MOBILE, null, "5550010", "Mia", 11, "Mia", 1},
            {12, Phone.TYPE_MOBILE, null, "5550012", "Zed", 12, "Zed", 1},
            {13, Phone.TYPE_MOBILE, null, "5550013", "Zoe", 13, "Zoe", 1},
            {14, Phone.TYPE_MOBILE, null, "5550014", "Dan", 14, "Dan", 1},
            {15, Phone.TYPE_MOBILE, null, "5550015", "Dee", 15, "Dee", 1},
            {16, Phone.TYPE_MOBILE, null, "5550016", "Eve", 16, "Eve", 1},
            {17, Phone.TYPE_MOBILE, null, "5550017", "Max", 17, "Max", 1},
        };

        /**
         * Answers phone queries from PHONES and photo queries for contact 1 only, ignoring the
         * URI's path beyond an exact match.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns, so rows below must match
            // its length.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(Phone.CONTENT_URI)) {
                // Copies the rows because the list from Arrays.asList writes through to PHONES,
                // and sorting it would reorder the shared table for later tests.
                List<Object[]> rows = new ArrayList<>(Arrays.asList(PHONES));
                if ("sort_key".equals(sortOrder)) {
                    // Sorts by sort_key with nulls first, ignoring case, so the null key comes
                    // first, then "1800 Flowers", then "Aaron", "Abe", "Adam", "ann", "Bea".
                    rows.sort(Comparator.comparing(r -> (String) r[6], Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
                }
                for (Object[] r : rows) {
                    // Hidden rows (visible 0, such as Aaron) are dropped only when the selection
                    // is exactly "in_visible_group=1"; any other selection, null included, returns
                    // every row.
                    if ((Integer) r[7] == 1 || !(Phone.IN_VISIBLE_GROUP + "=1").equals(selection)) {
                        // Drops the visible flag, so the projection must name exactly the seven
                        // listed columns in that order, since MatrixCursor.addRow rejects a row
                        // whose length differs from the column count.
                        cursor.addRow(Arrays.copyOf(r, 7));
                    }
                }
            } else if (uri.equals(ContactsContract.Data.CONTENT_URI)
                    && Arrays.asList(args).subList(0, args.length - 1).contains("1")
                    && ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(args[args.length - 1])) {
                // Adam (contact 1) is the only contact with a photo
                cursor.addRow(projection.length == 1 ? new Object[] {png()} : new Object[] {1L, png()});
            }
            // Any other URI, or a photo query that does not name contact 1, gets an empty cursor
            // with the requested columns.
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are accepted and ignored, returning null or a zero count.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Resets the app database, then registers the fake provider so ContactsContract URIs resolve
     * to it in every test.
     */
    @Before
    public void setUp() {
        TestApp.freshDatabase();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void pickedContactFillsTheCallPlanEditor() throws Exception {
        FakeCallActivity main = TestApp.launch();
        PlansActivity plans = TestApp.currentTab(main);
        plans.findViewById(R.id.btn_add_call_plan).performClick();
        CallPlanEditActivity editor = TestApp.<CallPlanEditActivity>startNext(plans).get();
        editor.findViewById(R.id.btn_contacts).performClick();
        SelectContactActivity picker = TestApp.<SelectContactActivity>startNext(editor).get();

        ListView list = (ListView) picker.findViewById(R.id.contactlistview);
        // visible phones (not Aaron's) in sort-key order: the unnamed and "1800" under #, then Abe, Adam
        assertEquals(16, list.getCount());
        // A null display name shows the platform's unknown-name text, and the null sort key puts
        // it in the "#" section.
        assertRow(list.getChildAt(0), "#", picker.getString(android.R.string.unknownName), "Mobile", "5550005");
        // Same section as the row above, so its header is hidden.
        assertRow(list.getChildAt(1), null, "1800 Flowers", "Home", "18003569377");
        assertRow(list.getChildAt(2), "A", "Abe", "Mobile", "5550006");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ruler_view).getVisibility());
        // With the list at its top, the pinned header shows the first section.
        assertEquals("#", pinnedHeader(list));

        View adam = list.getChildAt(3);
        assertRow(adam, null, "Adam", "Mobile", "5550001");
        // Adam's photo arrives later than the row, so the helper waits for the default head to be
        // replaced.
        ImageView adamPhoto = awaitPhoto(adam);
        // Re-encodes the shown bitmap and compares bytes, so the decoded image must match the
        // provider's pixels exactly.
        assertArrayEquals(png(), png(((BitmapDrawable) adamPhoto.getDrawable()).getBitmap()));
        // Abe (contact 6) has no photo row, so it keeps the default head.
        assertEquals(R.drawable.default_head, shadowOf(photo(list.getChildAt(2)).getDrawable()).getCreatedFromResId());

        // Position 3 is Adam, per the sort traced in the provider.
        list.performItemClick(adam, 3, 3);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries Adam's contact_id, not the phone row's _id.
        assertEquals(1L, result.getLongExtra("contactId", -1));
        // Hands the picker's result to the editor as if it returned, so the editor then fills its
        // fields from contact 1.
        shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);

        assertEquals("Adam", field(editor, 0).getText().toString());
        assertEquals("5550001", field(editor, 1).getText().toString());
        // The second field of the name list shows the phone type as its prompt.
        assertEquals("Mobile", ((TextView) ((ViewGroup) editor.findViewById(R.id.tlv_name)).getChildAt(1)
                .findViewById(IdRes.th_tv_list_item_prompt)).getText().toString());
        assertTrue(((PhotoEditorView) editor.findViewById(R.id.pev_photo)).hasPhoto());
        // The editor keeps the provider's photo bytes unchanged.
        assertArrayEquals(png(), editor.callPlanPhoto.photoData);
    }

    @Test
    public void rulerJumpsToALettersSectionAndShowsTheLetter() {
        TestApp.launch(); // the contacts load at once
        // Builds the picker on its own, with no editor waiting for a result.
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        // Lets the contact load post its results before the list is read.
        TestApp.idle();
        ListView list = (ListView) picker.findViewById(R.id.contactlistview);
        RulerView ruler = (RulerView) picker.findViewById(R.id.ruler_view);
        // The letter overlay is a private field of the picker.
        TextView hint = ReflectionHelpers.getField(picker, "overlayHint");

        touch(ruler, MotionEvent.ACTION_DOWN, 3); // 'C'
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("C", hint.getText().toString());
        // The hint changes at once, but the list only moves after the main looper runs.
        TestApp.idle();
        // Position 7 is Cai, the first "C" row after the unnamed row, 1800, Abe, Adam, ann, Bea
        // and Ben.
        assertEquals(7, list.getFirstVisiblePosition());
        assertEquals("C", pinnedHeader(list));

        touch(ruler, MotionEvent.ACTION_MOVE, 11); // 'K' has no contacts: the list stays
        assertEquals("K", hint.getText().toString());
        TestApp.idle();
        assertEquals(7, list.getFirstVisiblePosition());

        touch(ruler, MotionEvent.ACTION_UP, 11);
        // Lifting the finger hides the hint again.
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void cancelReturnsNothingAndTheEditorKeepsItsFields() {
        TestApp.launch(); // the contacts load at once
        // Builds the editor directly and fills both fields by hand before opening the picker.
        CallPlanEditActivity editor = Robolectric.buildActivity(CallPlanEditActivity.class).setup().get();
        field(editor, 0).setText("Ann");
        field(editor, 1).setText("5550101");
        editor.findViewById(R.id.btn_contacts).performClick();
        SelectContactActivity picker = TestApp.<SelectContactActivity>startNext(editor).get();

        // The title bar's left button cancels the picker.
        picker.findViewById(R.id.th_btn_title_left_button).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
        // Returns the cancel to the editor with no intent, which must leave both fields as typed.
        shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Ann", field(editor, 0).getText().toString());
        assertEquals("5550101", field(editor, 1).getText().toString());
    }

    @Test
    public void sectionsFollowTheSortKeysFirstLetter() {
        MatrixCursor rows = new MatrixCursor(new String[] {
                Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.TYPE, Phone.LABEL, Phone.NUMBER, "sort_key"});
        // Each key is both display name and sort key: null, "" and "1800" fall under "#", "Adam"
        // and "ann" under A.
        for (String key : new String[] {null, "", "1800", "Adam", "ann", "Bob", "Zed"}) {
            rows.addRow(new Object[] {1, key, Phone.TYPE_MOBILE, null, "555", key});
        }
        ContactSectionCursor sections = new ContactSectionCursor();
        sections.bindCursor(rows);
        sections.buildSections();
        // a missing, empty or non-letter key goes to "#"; letters are upper-cased and merged
        assertArrayEquals(new String[] {"#", "A", "B", "Z"}, sections.getSectionNames());
        // Offsets here are row counts per section, not start positions.
        assertArrayEquals(new int[] {3, 2, 1, 1}, sections.getSectionOffsets());

        ContactListAdapter adapter = new ContactListAdapter(RuntimeEnvironment.getApplication());
        adapter.setContactData(sections);
        // State 1 shows the header; position 3, Adam, is the first "A" row.
        assertEquals(1, adapter.getPinnedHeaderState(3));
        assertEquals(2, adapter.getPinnedHeaderState(4)); // last "A" row before "B"
        assertEquals(1, adapter.getPinnedHeaderState(6)); // the last section never pushes

        // a cursor lacking a column is dropped: no rows, no sections, and the header stays hidden
        ContactSectionCursor broken = new ContactSectionCursor();
        // This cursor lacks the name, type, label and sort_key columns.
        broken.bindCursor(new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER}));
        broken.buildSections();
        assertEquals(0, broken.getCount());
        assertNull(broken.getSectionNames());
        adapter.setContactData(broken);
        assertEquals(0, adapter.getPinnedHeaderState(0));
        // With no sections, the adapter reports a single blank section.
        assertArrayEquals(new Object[] {" "}, adapter.getSections());
        sections.bindCursor(null);
    }

    @Test
    public void indexerMapsSectionsAndPositionsWithinBounds() {
        // Names are trimmed and null becomes " "; the counts 2, 3, 1 give start positions 0, 2 and
        // 5 and a total of 6 rows.
        AlphabetIndexer indexer = new AlphabetIndexer(new String[] {"#", " A ", null}, new int[] {2, 3, 1});
        assertArrayEquals(new Object[] {"#", "A", " "}, indexer.getSections());
        assertEquals(0, indexer.getPositionForSection(0));
        assertEquals(2, indexer.getPositionForSection(1));
        assertEquals(5, indexer.getPositionForSection(2));
        // Section indexes outside 0..2 map to -1.
        assertEquals(-1, indexer.getPositionForSection(3));
        assertEquals(-1, indexer.getPositionForSection(-1));
        assertEquals(0, indexer.getSectionForPosition(1));
        assertEquals(1, indexer.getSectionForPosition(2));
        assertEquals(1, indexer.getSectionForPosition(4));
        assertEquals(2, indexer.getSectionForPosition(5));
        // Position 6 equals the row total, so it is past the last section.
        assertEquals(-1, indexer.getSectionForPosition(6));
        assertEquals(-1, indexer.getSectionForPosition(-1));
        try {
            // Two counts for one name must be rejected.
            new AlphabetIndexer(new String[] {"A"}, new int[] {1, 2});
            throw new AssertionError("mismatched lengths accepted");
        } catch (IllegalArgumentException expected) {
            // the arrays must pair up
        }
    }

    /**
     * Checks the header's visibility and text, then the row's texts in layout order.
     */
    private static void assertRow(View row, String header, String name, String label, String number) {
        View headerView = ((ViewGroup) row).getChildAt(0);
        if (header == null) {
            assertEquals(View.GONE, headerView.getVisibility());
        } else {
            assertEquals(View.VISIBLE, headerView.getVisibility());
            assertEquals(header, ((TextView) headerView.findViewById(R.id.header_text)).getText().toString());
        }
        List<String> texts = new ArrayList<>();
        collectTexts(row, texts);
        // The first collected text is the header's own, so it is skipped before comparing name,
        // label and number.
        assertEquals(Arrays.asList(name, label, number), texts.subList(1, texts.size()));
    }

    /**
     * Walks depth-first in child order, collecting only TextView texts, including those in gone
     * views.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The photo sits as the first child of the row's second child.
     */
    private static ImageView photo(View row) {
        return (ImageView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
    }

    /**
     * Polls up to 500 times, about five seconds, running the looper each time; it returns the view
     * even if the photo never came, leaving the caller's assertion to fail.
     */
    private static ImageView awaitPhoto(View row) throws InterruptedException {
        ImageView view = photo(row);
        for (int i = 0; i < 500 && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.default_head; i++) {
            Thread.sleep(10);
            TestApp.idle();
        }
        return view;
    }

    /**
     * Reads the list's private pinned header view and its section text.
     */
    private static String pinnedHeader(ListView list) {
        View header = ReflectionHelpers.getField(list, "pinnedHeaderView");
        return ((TextView) header.findViewById(R.id.header_text)).getText().toString();
    }

    /**
     * Treats the ruler as 27 equal slots and touches the middle of one: with a height of 540, slot
     * is 20 and letter 3 gives y 70.
     */
    private static void touch(RulerView ruler, int action, int letter) {
        int slot = ruler.getHeight() / 27;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 4, slot * letter + slot / 2, 0));
    }

    /**
     * Index 0 is the name field and index 1 the number field.
     */
    private static EditText field(Activity editor, int index) {
        ViewGroup list = (ViewGroup) editor.findViewById(R.id.tlv_name);
        return (EditText) list.getChildAt(index).findViewById(IdRes.th_et_list_item_text);
    }

    /**
     * An 8 by 8 bitmap of one color gives the same PNG bytes on every call, so served and shown
     * photos can be compared.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2266aa);
        return png(bitmap);
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the bytes.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
