/*
 * Holds one group with its name, manager and list of shifts, read from JSON by Gson through the
 * field names and passed between Android components as a Parcelable. The group parcels its manager
 * through ManagerBean's CREATOR and its shift list through SchedulingBean's CREATOR, so each
 * nested type must keep its write and read order in step with its own constructor. Both the group
 * and each shift extend ClassOrdeListEntity, and shifts can be sorted by a sort number that is
 * kept only in memory.
 */
package com.gardevik.scheduling.entity.staff;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.gardevik.scheduling.entity.ClassOrdeListEntity;

import java.util.List;

public class ClassGroupEntity extends ClassOrdeListEntity implements Parcelable {


    /**
     * name : premiumTeam
     * manager : {"name":"happyMan","objectId":4}
     * objectId : 5
     * scheduling : [{"name":"上午班","workStart":25200000,"workEnd":43200000,"restStart":43200000,"restEnd":54000000},{"name":"下午班","workStart":25200000,"workEnd":43200000,"restStart":43200000,"restEnd":54000000}]
     */

    private String name;
    private ManagerBean manager;
    private int objectId;
    private List<SchedulingBean> scheduling;

    /**
     * Overrides the superclass getName and returns this group's own name field.
     */
    @Override
    public String getName() {
        return name;
    }

    public ManagerBean getManager() {
        return manager;
    }

    public int getObjectId() {
        return objectId;
    }

    public List<SchedulingBean> getScheduling() {
        return scheduling;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, manager, objectId, shift list.
     * Changing one side without the other makes every later field read from the wrong bytes.
     */
    protected ClassGroupEntity(Parcel in) {
        name = in.readString();
        // readParcelable needs ManagerBean's class loader to find its CREATOR; a manager written
        // as null comes back as null.
        manager = in.readParcelable(ManagerBean.class.getClassLoader());
        objectId = in.readInt();
        // A list written as null by writeTypedList comes back null, not empty, so callers of
        // getScheduling must allow for null.
        scheduling = in.createTypedArrayList(SchedulingBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(manager, flags);
        dest.writeInt(objectId);
        dest.writeTypedList(scheduling);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a group, or an array of groups, from a parcel.
     */
    public static final Parcelable.Creator<ClassGroupEntity> CREATOR = new Parcelable.Creator<ClassGroupEntity>() {
        @Override
        public ClassGroupEntity createFromParcel(Parcel in) {
            return new ClassGroupEntity(in);
        }

        @Override
        public ClassGroupEntity[] newArray(int size) {
            return new ClassGroupEntity[size];
        }
    };

    /**
     * Manager reference nested in a group: a name and a numeric id, parceled as a string and then
     * an int.
     */
    public static class ManagerBean implements Parcelable {
        /**
         * name : happyMan
         * objectId : 4
         */

        @SerializedName("name")
        private String name;
        private int objectId;

        protected ManagerBean(Parcel in) {
            name = in.readString();
            objectId = in.readInt();
        }

        public String getNameX() {
            return name;
        }

        public void setNameX(String nameX) {
            this.name = nameX;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(objectId);
        }

        public static final Parcelable.Creator<ManagerBean> CREATOR = new Parcelable.Creator<ManagerBean>() {
            @Override
            public ManagerBean createFromParcel(Parcel in) {
                return new ManagerBean(in);
            }

            @Override
            public ManagerBean[] newArray(int size) {
                return new ManagerBean[size];
            }
        };
    }

    /**
     * One shift in a group: a name, four time bounds held as long, a rest flag and an id.
     * compareTo orders shifts by sortNumber.
     */
    public static class SchedulingBean extends ClassOrdeListEntity implements Parcelable, Comparable<SchedulingBean>{
        /**
         * name : 上午班
         * workStart : 25200000
         * workEnd : 43200000
         * restStart : 43200000
         * restEnd : 54000000
         */

        @SerializedName("name")
        private String name;
        private long workStart;
        private long workEnd;
        private long restStart;
        private long restEnd;
        private boolean rest;
        private int objectId;
        /**
         * sortNumber is not written to the parcel, so a shift rebuilt from a parcel has 0 until
         * setSortNumber is called.
         */
        private int sortNumber;

        public int getSortNumber() {
            return sortNumber;
        }

        public void setSortNumber(int sortNumber) {
            this.sortNumber = sortNumber;
        }

        /**
         * Reads in the same order as writeToParcel writes. Any non-zero byte reads back as rest
         * true.
         */
        protected SchedulingBean(Parcel in) {
            name = in.readString();
            workStart = in.readLong();
            workEnd = in.readLong();
            restStart = in.readLong();
            restEnd = in.readLong();
            rest = in.readByte() != 0;
            objectId = in.readInt();
        }

        public long getWorkStart() {
            return workStart;
        }

        public long getWorkEnd() {
            return workEnd;
        }

        public long getRestStart() {
            return restStart;
        }

        public long getRestEnd() {
            return restEnd;
        }

        public static final Creator<SchedulingBean> CREATOR = new Creator<SchedulingBean>() {
            @Override
            public SchedulingBean createFromParcel(Parcel in) {
                return new SchedulingBean(in);
            }

            @Override
            public SchedulingBean[] newArray(int size) {
                return new SchedulingBean[size];
            }
        };

        public String getNameX() {
            return name;
        }

        public void setNameX(String nameX) {
            this.name = nameX;
        }

        /**
         * Takes an int, which is widened to the long field. No setter is shown for the other three
         * bounds.
         */
        public void setRestEnd(int restEnd) {
            this.restEnd = restEnd;
        }

        public boolean isRest() {
            return rest;
        }

        public void setRest(boolean rest) {
            this.rest = rest;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeLong(workStart);
            dest.writeLong(workEnd);
            dest.writeLong(restStart);
            dest.writeLong(restEnd);
            // The boolean goes out as one byte, 1 or 0, which matches the constructor's non-zero
            // test.
            dest.writeByte((byte) (rest ? 1 : 0));
            dest.writeInt(objectId);
        }

        @Override
        public int compareTo(@NonNull SchedulingBean o) {
            // Gives ascending sortNumber order. With 2 and 5 the result is -3, so the shift
            // numbered 2 sorts first. Equal numbers give 0.
            return this.getSortNumber() - o.getSortNumber();
        }
    }
}
