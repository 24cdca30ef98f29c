@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [e] as a failure and rethrows [e].
 */
private fun Continuation<*>.resumeWithException(e: Throwable) {
    // The completion is resumed with the failure before the rethrow, so it sees the error even if
    // the caller catches the exception.
    resumeWith(Result.failure(e))
    throw e
}

/**
 * Starts the coroutine through its interceptor in a cancellable way.
 * A failure while starting is reported to [completion] and rethrown.
 */
@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
    try {
        // Created unintercepted, then intercepted, so the first resume goes through the
        // dispatcher; a cancellable resume skips the body if cancelled before dispatch.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // A throw from creation, interception or dispatch reaches completion and still propagates
        // to the caller.
        completion.resumeWithException(e)
    }

/**
 * Starts the coroutine with a receiver through its interceptor in a cancellable way,
 * calling [onCancellation] if it is cancelled before being resumed.
 * A failure while starting is reported to [completion] and rethrown.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithHandler(
    receiver: R, completion: Continuation<T>, onCancellation: ((Throwable) -> Unit)? = null
) =
    try {
        // onCancellation is handed to the cancellable resume; null means no handler.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }

/**
 * Resumes this already created continuation with [Unit] through its interceptor in a cancellable way.
 * A failure is reported to [coroutine] and rethrown.
 */
public fun Continuation<Unit>.startCoroutineCancellableUnit(coroutine: Continuation<*>) =
        try {
            // Failures go to coroutine, not to this continuation.
            intercepted().resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            coroutine.resumeWithException(e)
        }
