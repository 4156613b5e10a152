/*
 * Photo source for the contact picker's image loader, fetching the photos for a batch of ids from
 * the contact store.
 */
package com.welvelix.fakecall;

import java.util.List;

final class ContactPhotoSource implements ImageLoadCallback {
    final SelectContactActivity activity;
    ContactPhotoSource(SelectContactActivity activity) {
        this.activity = activity;
    }

    public final List loadPhotos(List list) {
        return activity.contactHelper.store.getContactPhotos(list);
    }

}
