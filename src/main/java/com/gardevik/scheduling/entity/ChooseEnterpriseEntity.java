/*
 * Holds two server lists of enterprises whose items share one parcelable base, BaseBean, which
 * reads and writes its seven fields in a fixed order after its superclass does. EnterpriseBean and
 * JoinEnterpriseBean add no fields; each only supplies its own Parcel constructor and CREATOR, so
 * a bean written to a parcel comes back as the same concrete class. Nothing in the outer class
 * assigns the two lists and there are no setters, so both getters return null until the fields are
 * filled from outside.
 */
package com.gardevik.scheduling.entity;

import android.os.Parcel;

import java.util.List;

/**
 * Enterprise list of the user: enterprise holds the ones the user belongs to, joinEnterprise the
 * ones waiting for the user to join. The screens tell the two kinds apart by their bean class.
 */
public class ChooseEnterpriseEntity {

    private List<EnterpriseBean> enterprise;
    private List<JoinEnterpriseBean> joinEnterprise;

    public List<EnterpriseBean> getEnterprise() {
        return enterprise;
    }

    public List<JoinEnterpriseBean> getJoinEnterprise() {
        return joinEnterprise;
    }

    /**
     * Fields shared by both kinds. The parcel order is the super class (writes nothing), then
     * these fields in declaration order.
     */
    public abstract static class BaseBean extends EnterPriseEntity {

        /**
         * None of these fields has a setter; they are filled only by the Parcel constructor or
         * from outside the class.
         */
        private long objectId;
        private String name;
        private String logo;
        private String connectName;
        private String email;
        private int role;
        private long createDate;

        /**
         * The constructors are package-private, so only classes in this package can extend
         * BaseBean.
         */
        BaseBean() {
        }

        /**
         * Reads must follow writeToParcel exactly: super first, then objectId, name, logo,
         * connectName, email, role, createDate. Reordering either side, or adding a field to only
         * one of them, shifts every later value, so a long would be read from the bytes of a
         * string.
         */
        BaseBean(Parcel in) {
            super(in);
            objectId = in.readLong();
            name = in.readString();
            logo = in.readString();
            connectName = in.readString();
            email = in.readString();
            role = in.readInt();
            createDate = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass writes first because the Parcel constructor reads the superclass
            // first.
            super.writeToParcel(dest, flags);
            dest.writeLong(objectId);
            dest.writeString(name);
            dest.writeString(logo);
            dest.writeString(connectName);
            dest.writeString(email);
            dest.writeInt(role);
            dest.writeLong(createDate);
        }

        public long getObjectId() {
            return objectId;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getConnectName() {
            return connectName;
        }

        public String getEmail() {
            return email;
        }

        public int getRole() {
            return role;
        }

        public long getCreateDate() {
            return createDate;
        }
    }

    public static class EnterpriseBean extends BaseBean {

        public EnterpriseBean() {
        }

        protected EnterpriseBean(Parcel in) {
            super(in);
        }

        /**
         * Android finds this field by the name CREATOR, so each subclass needs its own; BaseBean
         * cannot supply one, because it is abstract and cannot be built.
         */
        public static final Creator<EnterpriseBean> CREATOR = new Creator<EnterpriseBean>() {
            @Override
            public EnterpriseBean createFromParcel(Parcel source) {
                return new EnterpriseBean(source);
            }

            @Override
            public EnterpriseBean[] newArray(int size) {
                return new EnterpriseBean[size];
            }
        };
    }

    public static class JoinEnterpriseBean extends BaseBean {

        public JoinEnterpriseBean() {
        }

        protected JoinEnterpriseBean(Parcel in) {
            super(in);
        }

        public static final Creator<JoinEnterpriseBean> CREATOR = new Creator<JoinEnterpriseBean>() {
            @Override
            public JoinEnterpriseBean createFromParcel(Parcel source) {
                return new JoinEnterpriseBean(source);
            }

            @Override
            public JoinEnterpriseBean[] newArray(int size) {
                return new JoinEnterpriseBean[size];
            }
        };
    }
}
