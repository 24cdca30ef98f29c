// Stand-in for the Aliyun OSS SDK's object request base: the bucket and key a request names.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {

    private final String bucketName;
    private final String objectKey;

    OSSRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
