/*
 * Holds a location value and a list of staff entries. Each StaffBean carries a name, imgHead, a
 * numeric objectId, a certification flag and seven more attributes typed as Object. Every field
 * has a getter and a setter that store and return references as given. Object-typed values carry
 * no declared type, so callers must check their runtime type before casting.
 */
package com.gardevik.scheduling.entity;

import java.util.List;

public class GroupListEntity {


    private Object location;
    /**
     * Held by reference, so changes made through the list that the getter returns change this
     * entity's list.
     */
    private List<StaffBean> staff;

    public Object getLocation() {
        return location;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public List<StaffBean> getStaff() {
        return staff;
    }

    public void setStaff(List<StaffBean> staff) {
        this.staff = staff;
    }

    public static class StaffBean {


        private String imgHead;
        private Object locationId;
        private String name;
        private Object groupId;
        /**
         * Stored as long, but setObjectId takes an int, so values set through the setter are
         * limited to the int range, -2147483648 to 2147483647.
         */
        private long objectId;
        private Object managerName;
        private Object locationName;
        private Object role;
        private Object post;
        private Object mobile;
        private Object email;


        /**
         * Primitive boolean, so an unset flag reads as false.
         */
        private boolean certification;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public Object getLocationId() {
            return locationId;
        }

        public void setLocationId(Object locationId) {
            this.locationId = locationId;
        }

        public Object getGroupId() {
            return groupId;
        }

        public void setGroupId(Object groupId) {
            this.groupId = groupId;
        }

        public long getObjectId() {
            return objectId;
        }

        /**
         * The int argument widens on assignment, so 42 is stored as 42L and getObjectId returns a
         * long.
         */
        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public Object getManagerName() {
            return managerName;
        }

        public void setManagerName(Object managerName) {
            this.managerName = managerName;
        }

        public Object getLocationName() {
            return locationName;
        }

        public void setLocationName(Object locationName) {
            this.locationName = locationName;
        }

        public Object getRole() {
            return role;
        }

        public void setRole(Object role) {
            this.role = role;
        }

        public Object getPost() {
            return post;
        }

        public void setPost(Object post) {
            this.post = post;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public boolean isCertification() {
            return certification;
        }

        public void setCertification(boolean certification) {
            this.certification = certification;
        }
    }
}
