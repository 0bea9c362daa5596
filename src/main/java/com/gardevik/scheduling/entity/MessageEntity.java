/*
 * Describes a message board post with its sender, location and images, and copies all of them
 * through a Parcel. writeToParcel and the Parcel constructor list the same fields in the same
 * order; the nested staff and location go in as whole parcelables, the images as a typed list.
 * Each nested bean has its own CREATOR and Parcel constructor and no public constructor, so within
 * this class they are created only from a parcel. replyNum is the only field with a setter.
 */
package com.gardevik.scheduling.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One message of the message board. It is handed to the detail screen in a Bundle, so every
 * field, including the nested staff, location and images, goes through the parcel.
 */
public class MessageEntity implements Parcelable {

    private long objectId;
    private String content;
    private String date;
    private int replyNum;
    private boolean unread;
    private StaffBean staff;
    private LocationBean location;
    private List<ImagesBean> images;

    public MessageEntity() {
    }

    /**
     * The order mirrors writeToParcel: objectId, content, date, replyNum, the unread byte, staff,
     * location, images. Any mismatch shifts every later read.
     */
    protected MessageEntity(Parcel in) {
        objectId = in.readLong();
        content = in.readString();
        date = in.readString();
        replyNum = in.readInt();
        // unread travels as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        unread = in.readByte() != 0;
        // readParcelable uses the given class loader to find StaffBean by the class name that
        // writeParcelable stored; a staff written as null comes back as null.
        staff = in.readParcelable(StaffBean.class.getClassLoader());
        location = in.readParcelable(LocationBean.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList: a null images list is written as a
        // length of -1 and read back as null, and an empty list comes back empty.
        images = in.createTypedArrayList(ImagesBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(objectId);
        dest.writeString(content);
        dest.writeString(date);
        dest.writeInt(replyNum);
        dest.writeByte((byte) (unread ? 1 : 0));
        // The same flags are passed on, so the nested writes run in the same context as the outer
        // one.
        dest.writeParcelable(staff, flags);
        dest.writeParcelable(location, flags);
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        // 0 means none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR whenever it rebuilds a MessageEntity, for
     * example from a Bundle.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    public long getObjectId() {
        return objectId;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public boolean isUnread() {
        return unread;
    }

    public StaffBean getStaff() {
        return staff;
    }

    public LocationBean getLocation() {
        return location;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public static class StaffBean implements Parcelable {

        private long objectId;
        private String name;
        private String imgHead;

        /**
         * The read order objectId, name, imgHead must match writeToParcel below.
         */
        protected StaffBean(Parcel in) {
            objectId = in.readLong();
            name = in.readString();
            imgHead = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(objectId);
            dest.writeString(name);
            dest.writeString(imgHead);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StaffBean> CREATOR = new Creator<StaffBean>() {
            @Override
            public StaffBean createFromParcel(Parcel source) {
                return new StaffBean(source);
            }

            @Override
            public StaffBean[] newArray(int size) {
                return new StaffBean[size];
            }
        };

        public long getObjectId() {
            return objectId;
        }

        public String getName() {
            return name;
        }

        public String getImgHead() {
            return imgHead;
        }
    }

    public static class LocationBean implements Parcelable {

        private String name;

        protected LocationBean(Parcel in) {
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
            @Override
            public LocationBean createFromParcel(Parcel source) {
                return new LocationBean(source);
            }

            @Override
            public LocationBean[] newArray(int size) {
                return new LocationBean[size];
            }
        };

        public String getName() {
            return name;
        }
    }

    public static class ImagesBean implements Parcelable {

        private String url;

        protected ImagesBean(Parcel in) {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImagesBean> CREATOR = new Creator<ImagesBean>() {
            @Override
            public ImagesBean createFromParcel(Parcel source) {
                return new ImagesBean(source);
            }

            @Override
            public ImagesBean[] newArray(int size) {
                return new ImagesBean[size];
            }
        };

        public String getUrl() {
            return url;
        }
    }
}
