/*
 * Describes an app version for the updater: number, download URL, update notes, object id and
 * update time.
 */
package com.leo.afbaselibrary.utils.download;

/**
 * 版本信息接口
 */
public interface VersionInfo {

    /**
     * 获取该版本的版本号
     */
    String getVersionNumber();

    /**
     * 获取该版本的下载地址
     */
    String getUrl();

    /**
     * 获取该版本的更新内容
     */
    String getContent();

    long getObjectId();

    long getUpdateTime();
}
