// Stand-in for the Aliyun OSS SDK's HeadObjectRequest: asks for an object's metadata only.
package com.alibaba.sdk.android.oss.model;

public class HeadObjectRequest extends OSSRequest {

    public HeadObjectRequest(String bucketName, String objectKey) {
        super(bucketName, objectKey);
    }
}
