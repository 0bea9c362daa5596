/*
 * Holds one application with its type and applicant, and can be passed between screens as a
 * Parcelable. The two nested beans, ApplyTypeBean and StaffBean, are Parcelable too. The outer
 * writeToParcel nests them with writeParcelable, and the Parcel constructor restores them with
 * readParcelable. Only status has a setter; every other value stays as the instance was filled.
 */
package com.gardevik.scheduling.entity.mine.apply;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One application (leave, shift change...). status: 0 pending, 1 agreed, 2 refused. The Parcel
 * constructor reads in the order writeToParcel writes.
 */
public class MyApplyItemEntity implements Parcelable {

    private long objectId;
    private int status;
    private ApplyTypeBean applyType;
    private StaffBean staff;
    /**
     * createTime is a String, while start and end are longs; the parcel code keeps each type,
     * writing strings with writeString and longs with writeLong.
     */
    private String createTime;
    private long start;
    private long end;
    private String location;
    private String reason;
    private String remark;
    private String replaceName;
    private String currentScheduling;
    private String applyScheduling;

    public MyApplyItemEntity() {
    }

    protected MyApplyItemEntity(Parcel in) {
        objectId = in.readLong();
        status = in.readInt();
        // readParcelable needs a class loader that can see the nested bean; the bean's own loader
        // is passed so its CREATOR is found. A null applyType written earlier comes back as null.
        applyType = in.readParcelable(ApplyTypeBean.class.getClassLoader());
        staff = in.readParcelable(StaffBean.class.getClassLoader());
        createTime = in.readString();
        start = in.readLong();
        end = in.readLong();
        location = in.readString();
        reason = in.readString();
        remark = in.readString();
        replaceName = in.readString();
        currentScheduling = in.readString();
        applyScheduling = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(objectId);
        dest.writeInt(status);
        // writeParcelable records the bean's class name before its fields, and readParcelable
        // later uses that name; flags are passed on unchanged.
        dest.writeParcelable(applyType, flags);
        dest.writeParcelable(staff, flags);
        dest.writeString(createTime);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeString(location);
        dest.writeString(reason);
        dest.writeString(remark);
        dest.writeString(replaceName);
        dest.writeString(currentScheduling);
        dest.writeString(applyScheduling);
    }

    @Override
    public int describeContents() {
        // 0 says no file descriptors are inside; neither nested bean declares any either.
        return 0;
    }

    /**
     * The platform looks up this public static CREATOR field by name to rebuild items; newArray
     * lets it build typed arrays of this class.
     */
    public static final Creator<MyApplyItemEntity> CREATOR = new Creator<MyApplyItemEntity>() {
        @Override
        public MyApplyItemEntity createFromParcel(Parcel in) {
            return new MyApplyItemEntity(in);
        }

        @Override
        public MyApplyItemEntity[] newArray(int size) {
            return new MyApplyItemEntity[size];
        }
    };

    public long getObjectId() {
        return objectId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * No range check: any int is stored, though the class comment names only 0, 1 and 2.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public ApplyTypeBean getApplyType() {
        return applyType;
    }

    public StaffBean getStaff() {
        return staff;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }

    public String getReplaceName() {
        return replaceName;
    }

    public String getCurrentScheduling() {
        return currentScheduling;
    }

    public String getApplyScheduling() {
        return applyScheduling;
    }

    /**
     * The type of the application, with its name; it can only be built from a Parcel here, since
     * its single constructor takes one.
     */
    public static class ApplyTypeBean implements Parcelable {

        private String name;
        private int type;

        protected ApplyTypeBean(Parcel in) {
            name = in.readString();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ApplyTypeBean> CREATOR = new Creator<ApplyTypeBean>() {
            @Override
            public ApplyTypeBean createFromParcel(Parcel in) {
                return new ApplyTypeBean(in);
            }

            @Override
            public ApplyTypeBean[] newArray(int size) {
                return new ApplyTypeBean[size];
            }
        };

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The applicant; like ApplyTypeBean it has only a Parcel constructor, and its fields travel in
     * the order name, imgHead, objectId.
     */
    public static class StaffBean implements Parcelable {

        private String name;
        private String imgHead;
        private long objectId;

        /**
         * Reading order must match writeToParcel: swapping the two strings would silently exchange
         * name and head image, and moving the long would misread every later value.
         */
        protected StaffBean(Parcel in) {
            name = in.readString();
            imgHead = in.readString();
            objectId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(imgHead);
            dest.writeLong(objectId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StaffBean> CREATOR = new Creator<StaffBean>() {
            @Override
            public StaffBean createFromParcel(Parcel in) {
                return new StaffBean(in);
            }

            @Override
            public StaffBean[] newArray(int size) {
                return new StaffBean[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getImgHead() {
            return imgHead;
        }

        public long getObjectId() {
            return objectId;
        }
    }
}
