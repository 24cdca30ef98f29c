/*
 * Turns touch events into item selection on a chart. handleTouch feeds events to a GestureDetector
 * whose down, tap-up and scroll callbacks route to the overridable onDown2, onSingleTapUp2 and
 * onScroll2. These call selectAt, which asks the subclass's findItem. The chosen item is kept in
 * selected and cleared whenever the chart reports a change. The parent is asked not to intercept
 * touches from the down event until the gesture ends or a scroll hands control back.
 */
package chart.axis

import android.view.GestureDetector
import android.view.MotionEvent
import chart.ChartObserver
import chart.TouchHandler
import kotlin.math.abs

/**
 * Abstraction for a touch handler. This handles all touch events and provides
 * callbacks for interested views.
 */
abstract class ChartTouchHandler<C : ChartRenderer<*>, D>(val chart: C) : TouchHandler {
    private val gestureDetector: GestureDetector
    open var selectionListener: ((D?) -> Unit)? = null
    protected open var dragging = false
    open var selected: D? = null
    open var touchEnabled = true
    open var scrollEnabled = true

    /**
     * Clearing on change keeps a selection from pointing at replaced data.
     */
    init {
        chart.addObserver(object : ChartObserver {
            override fun onChange() {
                selected = null
            }
        })
        gestureDetector = GestureDetector(chart.view.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDown(e: MotionEvent): Boolean {
                        return onDown2(e)
                    }

                    override fun onSingleTapUp(event: MotionEvent): Boolean {
                        return onSingleTapUp2(event)
                    }

                    override fun onScroll(e1: MotionEvent?, e2: MotionEvent,
                                          distanceX: Float, distanceY: Float): Boolean {
                        // When the first event is null, the scroll is ignored.
                        return onScroll2(e1 ?: return false, e2, distanceX, distanceY)
                    }
                })
    }

    override fun handleTouch(event: MotionEvent): Boolean {
        if (!touchEnabled && !scrollEnabled) return false
        val result = gestureDetector.onTouchEvent(event)

        // Up and cancel always release the parent and report unhandled, whatever the detector
        // returned.
        return if (event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL) {
            chart.view.parent.requestDisallowInterceptTouchEvent(false)
            false
        } else {
            result
        }
    }

    protected open fun selectAt(event: MotionEvent, fromScroll: Boolean): Boolean {
        val selection: D? = findItem(event.x, event.y, fromScroll)

        // A tap on empty space clears an existing selection and counts as handled, while a scroll
        // over empty space keeps it.
        if (selection == null) {
            if (!fromScroll && selected != null) {
                selected = null
                chart.view.invalidate()
                return true
            }

            return false
        }

        selected = selection

        chart.view.invalidate()

        return true
    }

    /**
     * Get the item at the position [x], [y]
     */
    abstract fun findItem(x: Float, y: Float, fromScroll: Boolean): D?

    protected open fun onDown2(e: MotionEvent): Boolean {
        dragging = false
        chart.view.parent.requestDisallowInterceptTouchEvent(true)
        return true
    }

    protected open fun onScroll2(e1: MotionEvent, e2: MotionEvent, distanceX:
    Float, distanceY: Float): Boolean {
        if (!scrollEnabled) {
            chart.view.parent.requestDisallowInterceptTouchEvent(false)
            return false
        }
        // For mostly vertical movement, the gesture goes back to the parent unless a horizontal
        // drag already began.
        if (abs(distanceY) > abs(distanceX)) {
            if (!dragging) {
                chart.view.parent.requestDisallowInterceptTouchEvent(false)
            }
            return false
        }

        dragging = true

        return selectAt(e2, true)
    }

    protected open fun onSingleTapUp2(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        val handled = selectAt(event, false)

        // The listener fires on every enabled tap, even when the selection is null or unchanged.
        selectionListener?.invoke(selected)

        return handled
    }
}
