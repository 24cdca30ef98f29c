/*
 * Declares a worker-thread callback that receives a Uri once data has been fetched.
 */
package com.belnoria.base.uri;

import androidx.annotation.WorkerThread;

public interface QueryCallback {
    /**
     * 取到数据后的回调
     *
     * @param cursor 数据
     */
    @WorkerThread
    void onCallback(Uri cursor);
}
