package com.gardevik.scheduling.entity;

import android.os.Parcel;

import com.gardevik.scheduling.entity.staff.staffItems.StaffItem;

/**
 * Placeholder row of a staff list shown under an empty group. The list adapters pick the empty
 * layout by this class; the row is never chosen, so its fields stay at their defaults.
 */
public class StaffEmptyEntity extends StaffItem {

    public StaffEmptyEntity() {
    }

    protected StaffEmptyEntity(Parcel in) {
        super(in);
    }

    public static final Creator<StaffEmptyEntity> CREATOR = new Creator<StaffEmptyEntity>() {
        @Override
        public StaffEmptyEntity createFromParcel(Parcel source) {
            return new StaffEmptyEntity(source);
        }

        @Override
        public StaffEmptyEntity[] newArray(int size) {
            return new StaffEmptyEntity[size];
        }
    };
}
