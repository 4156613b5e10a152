package com.welvelix.fakecall;

import android.os.AsyncTask;
import android.view.View;

import com.welvelix.fakecall.data.ContactSectionCursor;

final class ContactLoadTask  extends AsyncTask{

    /**
     * Query and section building both run in the background; only binding happens on the UI
     * thread.
     */
    protected final Object doInBackground(Object aobj[]) {
        ContactDataHolder contactdataholder = activity.contactHelper;
        ContactSectionCursor contactsectioncursor = new ContactSectionCursor();
        contactsectioncursor.bindCursor(contactdataholder.store.queryVisiblePhones());
        contactsectioncursor.buildSections();
        return contactsectioncursor;
    }

    protected final void onPostExecute(Object obj) {
        // The ContactSectionCursor built above is consumed here as ContactData.
        ContactData contactdata = (ContactData) obj;
        activity.contactAdapter.setContactData(contactdata);
        activity.rulerView.setup(activity.contactListView, activity.contactAdapter);

        int i = activity.contactAdapter.getCount();
        // With no contacts the ruler is hidden but keeps its layout space.
        if (i > 0) {
            activity.rulerView.setVisibility(View.VISIBLE);
        } else {
            activity.rulerView.setVisibility(View.INVISIBLE);
        }
    }
    final SelectContactActivity activity;

    ContactLoadTask(SelectContactActivity selectcontactactivity) {
        activity = selectcontactactivity;
    }
}
