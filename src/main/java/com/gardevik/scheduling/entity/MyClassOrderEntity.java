/*
 * Extends MyApplyItemEntity with an exchangeClass flag and makes the class Parcelable through its
 * own CREATOR, writing the flag as one byte.
 */
package com.gardevik.scheduling.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;

public class MyClassOrderEntity extends MyApplyItemEntity {

    private boolean exchangeClass;

    public MyClassOrderEntity() {
    }

    protected MyClassOrderEntity(Parcel in) {
        // Reads the single byte written by writeToParcel: any nonzero byte becomes true and 0
        // becomes false.
        exchangeClass = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0. The constructor above must read fields in this same
        // order.
        dest.writeByte((byte) (exchangeClass ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MyClassOrderEntity> CREATOR = new Parcelable.Creator<MyClassOrderEntity>() {
        @Override
        public MyClassOrderEntity createFromParcel(Parcel in) {
            return new MyClassOrderEntity(in);
        }

        @Override
        public MyClassOrderEntity[] newArray(int size) {
            return new MyClassOrderEntity[size];
        }
    };

    public boolean isExchangeClass() {
        return exchangeClass;
    }

    public void setExchangeClass(boolean exchangeClass) {
        this.exchangeClass = exchangeClass;
    }
}
