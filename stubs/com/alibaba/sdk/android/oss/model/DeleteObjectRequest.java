// Stand-in for the Aliyun OSS SDK's DeleteObjectRequest.
package com.alibaba.sdk.android.oss.model;

public class DeleteObjectRequest extends OSSRequest {

    public DeleteObjectRequest(String bucketName, String objectKey) {
        super(bucketName, objectKey);
    }
}
