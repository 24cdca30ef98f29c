/*
 * Drives one ValueAnimator from 0 to 1 that callers start, cancel and poll. Each start replaces
 * the previous animator, so progress reflects only the latest run.
 */
package animation

import android.animation.Animator
import android.animation.ValueAnimator

open class AnimationRunner {
    private var animator: ValueAnimator? = null

    /** The current animated value, or 1 when no animation has been started. */
    fun progress(): Float = animator?.animatedValue as Float? ?: 1f

    val isRunning: Boolean get() = animator?.isStarted ?: false

    @JvmOverloads
    fun start(
            duration: Long,
            update: ValueAnimator.AnimatorUpdateListener? = null,
            listener: Animator.AnimatorListener? = null
    ) {
        // Stops any running animation before the new one is created, so two animators never drive
        // the same chart at once.
        cancel()
        val newAnimator = ValueAnimator.ofFloat(0f, 1f)
        animator = newAnimator
        newAnimator.apply {
            this.duration = duration
            if (update != null) addUpdateListener(update)
            if (listener != null) addListener(listener)
            start()
        }
    }

    /**
     * A finished animator is not running, so it is kept and progress() keeps returning its final
     * value of 1.
     */
    fun cancel() {
        if (isRunning) {
            animator?.cancel()
            animator = null
        }
    }
}
