package com.gardevik.scheduling.entity;

/**
 * A static page (rich text) from the server.
 */
public class StaticResourceEntity {

    private String content;

    public String getContent() {
        return content;
    }
}
