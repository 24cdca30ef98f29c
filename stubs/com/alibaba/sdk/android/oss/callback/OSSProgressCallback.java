// Stand-in for the Aliyun OSS SDK's OSSProgressCallback: bytes moved so far of a transfer.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
