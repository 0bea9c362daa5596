package com.gardevik.scheduling.entity;

/**
 * One image of a task description. url is a server url (starts with "http") or a local path still
 * to upload. foot marks the trailing "add image" cell, which has no url.
 */
public class NetImageEntity {

    private int objectId;
    private String url;
    private boolean foot;

    public NetImageEntity() {
    }

    public NetImageEntity(String url) {
        this.url = url;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFoot() {
        return foot;
    }

    public void setFoot(boolean foot) {
        this.foot = foot;
    }
}
