/*
 * Passes width to StateHolder, keeping width2 and a bounds rectangle.
 */
package chart.axis

import android.graphics.RectF
import valuestate.StateHolder

open class TextBounds @JvmOverloads constructor(val width2: Float, width: Float):
    StateHolder(width) {
    val bounds = RectF()
}
