package chart

import android.view.MotionEvent

/**
 * progress() reads 1 when no animation has ever started, so touches reach the handler before any
 * animate call.
 */
interface TouchHandler {
    /**
     * Handles touch events for the view this chart is in.
     *
     * If [handleTouch] returns true, the view's default touch handling is skipped.
     * If [handleTouch] returns false, the event is passed on to the view's default touch handling.
     *
     * [handleTouch] will receive touch events from a single finger only, and only once the chart's
     * animation has finished. Other events go to the view's default touch handling.
     *
     * @param event The motion event to handle.
     */
    fun handleTouch(event: MotionEvent): Boolean
}
