/*
 * Same pattern for the nested ParcelableEntitySet.EntityUnit: an empty unit is created and then
 * filled by its own readFromParcel. The order of fields read from the parcel is therefore decided
 * entirely inside EntityUnit.
 */
package com.welvelix.fakecall.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableEntityUnitCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        final ParcelableEntitySet.EntityUnit entry = new ParcelableEntitySet.EntityUnit();
        entry.readFromParcel(source);
        return entry;
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ParcelableEntitySet.EntityUnit[size];
    }
}
