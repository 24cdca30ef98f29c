/*
 * Runs suspend tasks on an IO-dispatched scope and hands each result to an optional callback on
 * the main thread. cancel stops every running task and pending callback, and the next execute call
 * replaces the cancelled scope with a fresh one.
 */
package com.belnoria.filepicker.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs tasks on a background coroutine scope and delivers results on the main thread.
 */
internal object ThreadUtils {
    private var scope = CoroutineScope(Dispatchers.IO)

    fun cancel() {
        scope.cancel()
    }

    fun <T> execute(backgroundTask: suspend CoroutineScope.() -> T, callback: ((T) -> Unit)?): Job {
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.IO)
        }
        return scope.launch {
            val taskResult = backgroundTask()
            // The callback runs as a child of the task's job, so cancelling the returned Job also
            // drops a callback not yet delivered.
            callback?.let {
                // 回到主线程 执行回调
                launch(Dispatchers.Main) {
                    it(taskResult)
                }
            }

        }
    }

}
