/*
 * Groups three option lists for the staff form. Only PermissionBean carries an id and only
 * StatusBean a numeric type, so a picked DutyBean is known by its name alone.
 */
package com.gardevik.scheduling.entity.staff;

import java.util.ArrayList;
import java.util.List;

/**
 * The options offered when adding or editing a staff member. Pickers show each option through
 * toString(), which is its name.
 */
public class StaffChooseEntity {

    /**
     * Declared as List, while duty and status are ArrayList, so code that needs an ArrayList of
     * permissions must copy this one.
     */
    private List<PermissionBean> permission;
    private ArrayList<DutyBean> duty;
    private ArrayList<StatusBean> status;

    public List<PermissionBean> getPermission() {
        return permission;
    }

    public ArrayList<DutyBean> getDuty() {
        return duty;
    }

    public ArrayList<StatusBean> getStatus() {
        return status;
    }

    /**
     * StaffEditEntity.setPermission stores the whole bean, so objectId travels with the chosen
     * permission.
     */
    public static class PermissionBean {

        private String name;
        private int objectId;

        public String getName() {
            return name;
        }

        public int getObjectId() {
            return objectId;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Carries only a name, and StaffEditEntity keeps the chosen duty as that String through
     * setDuty.
     */
    public static class DutyBean {

        private String name;

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class StatusBean {

        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
