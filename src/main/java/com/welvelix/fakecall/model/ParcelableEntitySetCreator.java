/*
 * Parcelable creator that rebuilds a ParcelableEntitySet. It constructs an empty instance and lets
 * that instance read its own fields from the parcel. newArray supplies typed arrays for
 * unmarshalling.
 */
package com.welvelix.fakecall.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableEntitySetCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        final ParcelableEntitySet entitySet = new ParcelableEntitySet();
        entitySet.readFromParcel(source);
        return entitySet;
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ParcelableEntitySet[size];
    }
}
