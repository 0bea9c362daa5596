/*
 * Implements Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so every round trip through a Parcel yields a new empty instance.
 */
package com.gardevik.scheduling.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EnterPriseEntity implements Parcelable {
    public EnterPriseEntity() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected EnterPriseEntity(Parcel in) {
    }

    public static final Parcelable.Creator<EnterPriseEntity> CREATOR = new Parcelable.Creator<EnterPriseEntity>() {
        @Override
        public EnterPriseEntity createFromParcel(Parcel source) {
            return new EnterPriseEntity(source);
        }

        @Override
        public EnterPriseEntity[] newArray(int size) {
            return new EnterPriseEntity[size];
        }
    };
}
