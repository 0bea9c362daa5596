/*
 * Stores the tip in StaffItem's name, so it parcels through the base fields alone and getTip
 * simply returns getName.
 */
package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

/**
 * A section header row ("人员", "已邀请人员"...). The tip doubles as the row's name.
 */
public class StaffTip extends StaffItem {

    /**
     * objectId stays 0 and choosed stays false, the field defaults, for every tip.
     */
    public StaffTip(String tip) {
        setName(tip);
    }

    protected StaffTip(Parcel in) {
        super(in);
    }

    public static final Creator<StaffTip> CREATOR = new Creator<StaffTip>() {
        @Override
        public StaffTip createFromParcel(Parcel in) {
            return new StaffTip(in);
        }

        @Override
        public StaffTip[] newArray(int size) {
            return new StaffTip[size];
        }
    };

    public String getTip() {
        return getName();
    }
}
