/*
 * Only duty, location and permission have setters, so name, email, mobile and status stay as
 * loaded.
 */
package com.gardevik.scheduling.entity.staff;

/**
 * A staff member as loaded for editing; the form replaces location, permission and duty through
 * the setters. objectId stays null for a new member.
 */
public class StaffEditEntity {

    /**
     * A boxed Long, which is what lets it be null. Unboxing it to long for a new member throws
     * NullPointerException.
     */
    private Long objectId;
    private String name;
    private String email;
    private String mobile;
    /**
     * Kept as a plain string, because a DutyBean has no id and setDuty receives only its name.
     */
    private String duty;
    private int status;
    private LocationBean location;
    /**
     * Holds the StaffChooseEntity.PermissionBean itself, so the chosen permission's name and
     * objectId are kept together.
     */
    private StaffChooseEntity.PermissionBean permission;

    public Long getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getStatus() {
        return status;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public StaffChooseEntity.PermissionBean getPermission() {
        return permission;
    }

    public void setPermission(StaffChooseEntity.PermissionBean permission) {
        this.permission = permission;
    }

    /**
     * Unlike the other beans here it has a constructor, so the form can build one from a picked
     * location's name and id. Its objectId is a primitive long, unlike the outer objectId.
     */
    public static class LocationBean {

        private String name;
        private long objectId;

        public LocationBean(String name, long objectId) {
            this.name = name;
            this.objectId = objectId;
        }

        public String getName() {
            return name;
        }

        public long getObjectId() {
            return objectId;
        }
    }
}
