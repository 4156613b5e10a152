/*
 * Loads contacts off the UI thread for SelectContactActivity. doInBackground wraps the visible
 * phone entries in a ContactSectionCursor and groups them into sections. onPostExecute gives the
 * result to the adapter, ties the ruler view to the list and shows the ruler only when there are
 * rows.
 */
package com.welvelix.fakecall;

import android.os.AsyncTask;
import android.view.View;

import com.welvelix.fakecall.data.ContactSectionCursor;

final class ContactLoadTask  extends AsyncTask{

    protected final Object doInBackground(Object[] params) {
        ContactSectionCursor sectionCursor = new ContactSectionCursor();
        sectionCursor.bindCursor(activity.contactHelper.store.queryVisiblePhones());
        sectionCursor.buildSections();
        return sectionCursor;
    }

    protected final void onPostExecute(Object result) {
        // The cast requires the ContactSectionCursor built in doInBackground to be a ContactData,
        // or it throws ClassCastException.
        activity.contactAdapter.setContactData((ContactData) result);
        activity.rulerView.setup(activity.contactListView, activity.contactAdapter);

        if (activity.contactAdapter.getCount() > 0) {
            activity.rulerView.setVisibility(View.VISIBLE);
        } else {
            activity.rulerView.setVisibility(View.INVISIBLE);
        }
    }
    final SelectContactActivity activity;

    ContactLoadTask(SelectContactActivity activity) {
        this.activity = activity;
    }
}
