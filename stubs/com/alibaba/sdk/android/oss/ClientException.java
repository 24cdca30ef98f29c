// Stand-in for the Aliyun OSS SDK's ClientException (a local failure: I/O, bad request).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
