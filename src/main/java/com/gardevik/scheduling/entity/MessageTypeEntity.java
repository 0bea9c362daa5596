package com.gardevik.scheduling.entity;

/**
 * A filter tab of the message and task lists. A positive objectId is a location from the server;
 * the fixed tabs built in the screens use 0 or negative ids. number is the badge count.
 */
public class MessageTypeEntity {

    private int objectId;
    private String name;
    private String type;
    private int number;
    private boolean choose;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
