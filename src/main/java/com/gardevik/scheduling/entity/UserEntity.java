package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * The logged-in user, kept as JSON in the preferences and posted on EventBus after an edit.
 * roleRange: 0 staff, 1 group manager, 2 location manager, 3 enterprise admin. Dates given as
 * long are epoch ms, 0 when unknown.
 */
public class UserEntity {

    private int objectId;
    private String name;
    private String realName;
    private String imgHead;
    private String mobile;
    private String email;
    private String qq;
    private String sex;
    private String birthdate;
    private long joinDate;
    private long registDate;
    private boolean identity;
    private String certificationDate;
    private double careerPoints;
    private int roleRange;
    private List<Long> managerGroupIds;
    private LocationBean location;

    public int getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public long getJoinDate() {
        return joinDate;
    }

    public long getRegistDate() {
        return registDate;
    }

    public boolean isIdentity() {
        return identity;
    }

    public String getCertificationDate() {
        return certificationDate;
    }

    public double getCareerPoints() {
        return careerPoints;
    }

    public int getRoleRange() {
        return roleRange;
    }

    public List<Long> getManagerGroupIds() {
        return managerGroupIds;
    }

    public LocationBean getLocation() {
        return location;
    }

    /**
     * The user's default location.
     */
    public static class LocationBean {

        private long objectId;
        private String name;

        public long getObjectId() {
            return objectId;
        }

        /**
         * Sets the location id, i.e. what getObjectId returns.
         */
        public void setId(long id) {
            this.objectId = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
