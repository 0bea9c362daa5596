/*
 * Describes one shift option with an id, a status, work and rest times and a list of people, each
 * person having a name and an id. Gson's @SerializedName binds the JSON key name to name_1 here
 * and to nameX in PersonBean. Each class's toString returns that name, so instances render as
 * their names wherever toString is used.
 */
package com.gardevik.scheduling.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassOrderItemEntity extends ClassOrdeListEntity {

    /**
     * The inherited getName and setName use the parent's separate nameX field, which this key does
     * not fill, so read the name through getName_1.
     */
    @SerializedName("name")
    private String name_1;

    private long objectId;
    private List<PersonBean> person;
    private int status;

    private long workStart;
    private long workEnd;


    private long restStart;
    private long restEnd;
    private boolean rest;

    public String getName_1() {
        return name_1;
    }

    public void setName_1(String name_1) {
        this.name_1 = name_1;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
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

    public boolean isRest() {
        return rest;
    }

    public long getObjectId() {
        return objectId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<PersonBean> getPerson() {
        return person;
    }

    public void setPerson(List<PersonBean> person) {
        this.person = person;
    }

    public static class PersonBean {

        @SerializedName("name")
        private String nameX;
        private int objectId;

        public String getNameX() {
            return nameX;
        }

        public void setNameX(String nameX) {
            this.nameX = nameX;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        @Override
        public String toString() {
            return nameX;
        }
    }

    @Override
    public String toString() {
        // Returns null when name_1 was never set.
        return name_1;
    }
}
