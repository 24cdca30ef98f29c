@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the coroutine in the calling thread until its first suspension,
 * with the thread context of [completion] installed while it runs.
 */
public fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // All later resumes use the probed completion, never completion directly.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Restored in finally, so the old thread context returns whether the body suspends,
        // returns or throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension completes the coroutine exceptionally instead of
        // reaching the caller; returning avoids a second resume.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the body resumes the completion itself later; only a direct return
    // is delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs the coroutine with a receiver in the calling thread until its first suspension,
 * with the thread context of [completion] installed while it runs.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs the coroutine in the calling thread until its first suspension,
 * without touching the thread context.
 */
public fun <T> (suspend () -> T).startCoroutineUndispatchedNoThreadContext(completion: Continuation<T>) {
    // Same flow as startCoroutineUndispatched, but no thread context is installed around the body.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        startCoroutineUninterceptedOrReturn(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs the coroutine with a receiver in the calling thread until its first suspension,
 * without touching the thread context.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiverNoThreadContext(
    receiver: R, completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] in this scope coroutine and returns its result, or [COROUTINE_SUSPENDED]
 * if it suspended or still waits for children. A failure of the scope is rethrown.
 */
internal fun <T, R> ScopeCoroutine<T>.runInScope(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        // This scope is the completion, so a later resume of the body completes the scope itself.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes a final state, so it passes through makeCompletingOnce like
        // a normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running; the caller suspends and the scope resumes it once they finish.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // Rethrows the scope's final cause, which may come from a child rather than from block.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

/**
 * Like [runInScope], but a timeout raised by this coroutine itself is not rethrown;
 * only a failure of [block] is.
 */
internal fun <T, R> ScopeCoroutine<T>.runInScopeIgnoringOwnTimeout(receiver: R, block: suspend R.() -> T): Any? {
    var result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        result = COROUTINE_SUSPENDED
    } else {
        val state = makeCompletingOnce(result)
        if (state === COMPLETING_WAITING_CHILDREN) {
            result = COROUTINE_SUSPENDED
        } else if (state is CompletedExceptionally) {
            val cause = state.cause
            // A timeout of another coroutine, or any other cause, is rethrown. For this
            // coroutine's own timeout, an exception thrown by block is rethrown instead; a normal
            // return of block is handed back as its raw value.
            if (cause !is TimeoutCancellationException || cause.coroutine !== this) throw cause
            if (result is CompletedExceptionally) throw result.cause
        } else {
            result = state.unboxState()
        }
    }
    return result
}
