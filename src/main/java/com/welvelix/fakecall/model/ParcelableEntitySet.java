/*
 * Holds an ordered list of EntityUnit values and carries it across a Parcel so it can sit in a
 * Bundle. The set writes its whole list with writeList, and each unit writes its three strings,
 * which its readFromParcel must read back in the same order. Turning a parcel back into objects is
 * left to the two CREATOR objects.
 */
package com.welvelix.fakecall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An ordered list of entity units that can be kept in a Bundle.
 */
public final class ParcelableEntitySet implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableEntitySetCreator();

    private ArrayList units = new ArrayList();

    public final void add(EntityUnit unit) {
        units.add(unit);
    }

    public final Object get(int index) {
        return units.get(index);
    }

    /**
     * Replaces the current list with the one read from the parcel; EntityUnit's class loader is
     * passed so the list's units can be rebuilt.
     */
    final void readFromParcel(Parcel source) {
        units = source.readArrayList(EntityUnit.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each unit goes through its own writeToParcel, because EntityUnit is Parcelable.
        dest.writeList(units);
    }

    /**
     * One entity: a text with its label, or a content.
     */
    public static final class EntityUnit implements Parcelable {
        public static final Parcelable.Creator CREATOR = new ParcelableEntityUnitCreator();

        public String text;
        public String label;
        public String content;

        /**
         * The order text, label, content must match writeToParcel, or the fields come back
         * swapped.
         */
        final void readFromParcel(Parcel source) {
            text = source.readString();
            label = source.readString();
            content = source.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(label);
            dest.writeString(content);
        }
    }
}
