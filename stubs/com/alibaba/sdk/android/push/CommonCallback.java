// Stand-in for Aliyun push's CommonCallback: the answer of a push service request.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
