/*
 * Callback for scroll distance changes and scroll-state changes; the companion holds three state
 * codes meant for newState.
 */
package com.belnoria.layout.combination

interface OnScrollListener {

    fun onScrolled(dx: Int, dy: Int)

    fun onScrollStateChanged(newState: Int)

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }
}
