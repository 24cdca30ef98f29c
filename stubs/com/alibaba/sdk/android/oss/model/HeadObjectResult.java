// Stand-in for the Aliyun OSS SDK's HeadObjectResult: an object's metadata.
package com.alibaba.sdk.android.oss.model;

public class HeadObjectResult {

    private final ObjectMetadata metadata;

    public HeadObjectResult(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }
}
