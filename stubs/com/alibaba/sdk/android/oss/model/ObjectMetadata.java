// Stand-in for the Aliyun OSS SDK's ObjectMetadata: the content type and length of a stored object.
package com.alibaba.sdk.android.oss.model;

public class ObjectMetadata {

    private String contentType;
    private long contentLength;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
