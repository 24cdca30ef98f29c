// Stand-in for the Aliyun OSS SDK's PutObjectRequest: upload of a content Uri or a file path.
package com.alibaba.sdk.android.oss.model;

import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/**
 * Unlike the Aliyun SDK class, this stub takes no byte array as upload content and has no setter
 * to change the metadata after construction.
 */
public class PutObjectRequest extends OSSRequest {

    private Uri uploadUri;
    private String uploadFilePath;
    private ObjectMetadata metadata;
    private OSSProgressCallback<PutObjectRequest> progressCallback;

    public PutObjectRequest(String bucketName, String objectKey, Uri uploadUri) {
        this(bucketName, objectKey, uploadUri, null);
    }

    public PutObjectRequest(String bucketName, String objectKey, Uri uploadUri, ObjectMetadata metadata) {
        super(bucketName, objectKey);
        this.uploadUri = uploadUri;
        this.metadata = metadata;
    }

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this(bucketName, objectKey, uploadFilePath, null);
    }

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath, ObjectMetadata metadata) {
        super(bucketName, objectKey);
        this.uploadFilePath = uploadFilePath;
        this.metadata = metadata;
    }

    public Uri getUploadUri() {
        return uploadUri;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
