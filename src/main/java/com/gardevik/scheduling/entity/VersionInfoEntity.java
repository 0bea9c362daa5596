package com.gardevik.scheduling.entity;

import com.leo.afbaselibrary.utils.download.VersionInfo;

/**
 * Latest Android release: its version code (as text), download url and release notes. Handed to
 * the library's apk downloader as a VersionInfo.
 */
public class VersionInfoEntity implements VersionInfo {

    private long objectId;
    private String androidCode;
    private String androidUrl;
    private String content;
    private long updateTime;

    public String getAndroidCode() {
        return androidCode;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    @Override
    public String getVersionNumber() {
        return androidCode;
    }

    @Override
    public String getUrl() {
        return androidUrl;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getObjectId() {
        return objectId;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }
}
