/*
 * Bundles the credentials, endpoint, bucket and object keys an upload needs, readable only through
 * getters.
 */
package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * Temporary (STS) credentials for uploading to OSS, with the object keys to upload to.
 */
public class UploadTokenEntity {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String bucketName;
    /**
     * Returned as the stored list, not a copy, so callers check it for null and check its size
     * before taking a key by index.
     */
    private List<String> key;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<String> getKey() {
        return key;
    }
}
