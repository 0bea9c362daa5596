/*
 * Pairs an optional header entity (a date, head and name) with an optional item entity (a shift
 * bean and attendance counts); the one-argument constructors fill one of the two and leave the
 * other null. Each class here implements Android's Parcelable: writeToParcel writes fields in a
 * fixed order, the Parcel constructor reads them back in that same order, and the static CREATOR
 * calls that constructor. Nested objects go through writeParcelable and readParcelable, so the
 * shift bean travels inside the item, which travels inside the wrapper.
 */
package com.gardevik.scheduling.entity.mine.attendance;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAttendanceEntity implements Parcelable {
    /**
     * Either half may be null; writeParcelable accepts null and readParcelable then returns null,
     * so an unset half is still unset after a round trip.
     */
    private MyAttendanceHeadEntity myAttendanceHeadEntity;
    private MyAttendanceItemEntity myAttendanceItemEntity;

    public MyAttendanceHeadEntity getMyAttendanceHeadEntity() {
        return myAttendanceHeadEntity;
    }

    public void setMyAttendanceHeadEntity(MyAttendanceHeadEntity myAttendanceHeadEntity) {
        this.myAttendanceHeadEntity = myAttendanceHeadEntity;
    }

    public MyAttendanceItemEntity getMyAttendanceItemEntity() {
        return myAttendanceItemEntity;
    }

    public void setMyAttendanceItemEntity(MyAttendanceItemEntity myAttendanceItemEntity) {
        this.myAttendanceItemEntity = myAttendanceItemEntity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only special content this value
        // can report; the nested classes return 0 for the same reason.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header is written before the item, and the Parcel constructor reads them in that
        // order; swapping either side would make the item bytes be read as a header. flags is
        // passed down so the nested objects see the same write flags.
        dest.writeParcelable(this.myAttendanceHeadEntity, flags);
        dest.writeParcelable(this.myAttendanceItemEntity, flags);
    }

    public MyAttendanceEntity() {
    }

    public MyAttendanceEntity(MyAttendanceHeadEntity myAttendanceHeadEntity) {
        this.myAttendanceHeadEntity = myAttendanceHeadEntity;
    }

    public MyAttendanceEntity(MyAttendanceItemEntity myAttendanceItemEntity) {
        this.myAttendanceItemEntity = myAttendanceItemEntity;
    }

    protected MyAttendanceEntity(Parcel in) {
        // Each nested class's own loader is passed so readParcelable can resolve the class name
        // that writeParcelable recorded and find that class's CREATOR.
        this.myAttendanceHeadEntity = in.readParcelable(MyAttendanceHeadEntity.class.getClassLoader());
        this.myAttendanceItemEntity = in.readParcelable(MyAttendanceItemEntity.class.getClassLoader());
    }

    /**
     * Android finds this public static field by name when it rebuilds an instance from a Parcel;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<MyAttendanceEntity> CREATOR = new Creator<MyAttendanceEntity>() {
        @Override
        public MyAttendanceEntity createFromParcel(Parcel source) {
            return new MyAttendanceEntity(source);
        }

        @Override
        public MyAttendanceEntity[] newArray(int size) {
            return new MyAttendanceEntity[size];
        }
    };

    /**
     * Static nested class, so it can be built and parcelled without an outer instance.
     */
    public static class MyAttendanceHeadEntity implements Parcelable {

        private long date;
        private String head;
        private String name;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public MyAttendanceHeadEntity() {
        }

        /**
         * Sets only the date; head and name stay null, and writeString and readString carry that
         * null through.
         */
        public MyAttendanceHeadEntity(long date) {
            this.date = date;
        }

        public MyAttendanceHeadEntity(long date, String head, String name) {
            this.date = date;
            this.head = head;
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is long, string, string; the Parcel constructor below reads the same three
            // in the same order, and a mismatch would shift every later read.
            dest.writeLong(this.date);
            dest.writeString(this.head);
            dest.writeString(this.name);
        }

        protected MyAttendanceHeadEntity(Parcel in) {
            this.date = in.readLong();
            this.head = in.readString();
            this.name = in.readString();
        }

        public static final Creator<MyAttendanceHeadEntity> CREATOR = new Creator<MyAttendanceHeadEntity>() {
            @Override
            public MyAttendanceHeadEntity createFromParcel(Parcel source) {
                return new MyAttendanceHeadEntity(source);
            }

            @Override
            public MyAttendanceHeadEntity[] newArray(int size) {
                return new MyAttendanceHeadEntity[size];
            }
        };
    }


    public static class MyAttendanceItemEntity implements Parcelable {
        private ScheduingBean scheduing;
        /**
         * attendance is kept beside six category counts, but nothing in this class checks that
         * those counts add up to it; all seven default to zero.
         */
        private int attendance;
        private int normal;//正常
        private int late;//迟到
        private int early;//早退
        private int forget;//缺卡
        private int absenteeism;//旷工
        private int outside;//外出
        /**
         * objectId is a long here, while AttendanceDetailEntity and AttendanceScoreContentEntity
         * keep theirs as int, so passing this id to them needs a narrowing cast.
         */
        private long objectId;

        public ScheduingBean getScheduing() {
            return scheduing;
        }

        public void setScheduing(ScheduingBean scheduing) {
            this.scheduing = scheduing;
        }

        public int getAttendance() {
            return attendance;
        }

        public void setAttendance(int attendance) {
            this.attendance = attendance;
        }

        public int getNormal() {
            return normal;
        }

        public void setNormal(int normal) {
            this.normal = normal;
        }

        public int getLate() {
            return late;
        }

        public void setLate(int late) {
            this.late = late;
        }

        public int getEarly() {
            return early;
        }

        public void setEarly(int early) {
            this.early = early;
        }

        public int getForget() {
            return forget;
        }

        public void setForget(int forget) {
            this.forget = forget;
        }

        public int getAbsenteeism() {
            return absenteeism;
        }

        public void setAbsenteeism(int absenteeism) {
            this.absenteeism = absenteeism;
        }

        public int getOutside() {
            return outside;
        }

        public void setOutside(int outside) {
            this.outside = outside;
        }

        public long getObjectId() {
            return objectId;
        }

        public void setObjectId(long objectId) {
            this.objectId = objectId;
        }

        /**
         * Leaves scheduing null and every count at zero until the setters run.
         */
        public MyAttendanceItemEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is the shift bean, then the seven int counts in field order, then
            // the long id; the Parcel constructor mirrors it, so a new field must go in at the
            // same position in both.
            dest.writeParcelable(this.scheduing, flags);
            dest.writeInt(this.attendance);
            dest.writeInt(this.normal);
            dest.writeInt(this.late);
            dest.writeInt(this.early);
            dest.writeInt(this.forget);
            dest.writeInt(this.absenteeism);
            dest.writeInt(this.outside);
            dest.writeLong(this.objectId);
        }

        protected MyAttendanceItemEntity(Parcel in) {
            // A null shift bean written above comes back as null here, so readers of getScheduing
            // must allow for it.
            this.scheduing = in.readParcelable(ScheduingBean.class.getClassLoader());
            this.attendance = in.readInt();
            this.normal = in.readInt();
            this.late = in.readInt();
            this.early = in.readInt();
            this.forget = in.readInt();
            this.absenteeism = in.readInt();
            this.outside = in.readInt();
            this.objectId = in.readLong();
        }

        /**
         * The wrapper's readParcelable uses this to rebuild the item, and the item's constructor
         * in turn uses ScheduingBean's CREATOR for the shift.
         */
        public static final Creator<MyAttendanceItemEntity> CREATOR = new Creator<MyAttendanceItemEntity>() {
            @Override
            public MyAttendanceItemEntity createFromParcel(Parcel source) {
                return new MyAttendanceItemEntity(source);
            }

            @Override
            public MyAttendanceItemEntity[] newArray(int size) {
                return new MyAttendanceItemEntity[size];
            }
        };

        /**
         * Holds one shift: its name, an int status, work and rest start and end times as long
         * values, a rest flag and an id, all parcelled field by field.
         */
        public static class ScheduingBean implements Parcelable {

            private String name;
            private int status;
            private long workStart;
            private long workEnd;
            private long restStart;
            private long restEnd;
            /**
             * rest is a separate flag; restStart and restEnd keep whatever was set, or zero,
             * whichever way the flag points.
             */
            private boolean rest;
            private long objectId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getWorkStart() {
                return workStart;
            }

            public void setWorkStart(long workStart) {
                this.workStart = workStart;
            }

            public long getWorkEnd() {
                return workEnd;
            }

            public void setWorkEnd(long workEnd) {
                this.workEnd = workEnd;
            }

            public long getRestStart() {
                return restStart;
            }

            public void setRestStart(long restStart) {
                this.restStart = restStart;
            }

            public long getRestEnd() {
                return restEnd;
            }

            public void setRestEnd(long restEnd) {
                this.restEnd = restEnd;
            }

            public boolean isRest() {
                return rest;
            }

            public void setRest(boolean rest) {
                this.rest = rest;
            }

            public long getObjectId() {
                return objectId;
            }

            public void setObjectId(long objectId) {
                this.objectId = objectId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeInt(this.status);
                dest.writeLong(this.workStart);
                dest.writeLong(this.workEnd);
                dest.writeLong(this.restStart);
                dest.writeLong(this.restEnd);
                // A boolean is stored as one byte, 1 for true and 0 for false; the reader treats
                // any nonzero byte as true, so a stored 1 reads back as true and a stored 0 as
                // false.
                dest.writeByte(this.rest ? (byte) 1 : (byte) 0);
                dest.writeLong(this.objectId);
            }

            public ScheduingBean() {
            }

            /**
             * Reads a string, an int, four longs, a byte and a long, the exact order writeToParcel
             * uses; any other order would mix up the time fields.
             */
            protected ScheduingBean(Parcel in) {
                this.name = in.readString();
                this.status = in.readInt();
                this.workStart = in.readLong();
                this.workEnd = in.readLong();
                this.restStart = in.readLong();
                this.restEnd = in.readLong();
                this.rest = in.readByte() != 0;
                this.objectId = in.readLong();
            }

            public static final Creator<ScheduingBean> CREATOR = new Creator<ScheduingBean>() {
                @Override
                public ScheduingBean createFromParcel(Parcel source) {
                    return new ScheduingBean(source);
                }

                @Override
                public ScheduingBean[] newArray(int size) {
                    return new ScheduingBean[size];
                }
            };
        }
    }
}
