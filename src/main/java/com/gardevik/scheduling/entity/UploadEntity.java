package com.gardevik.scheduling.entity;

/**
 * An uploaded file: key is sent back with the form, tempPath is a url for showing it.
 */
public class UploadEntity {

    private String key;
    private String tempPath;

    public String getKey() {
        return key;
    }

    public String getTempPath() {
        return tempPath;
    }
}
