/*
 * Pools AxisLabel objects so labels can be reused instead of allocated. obtain pops the most
 * recently recycled label, clears its flag and overwrites its text and position, or builds a new
 * label when the pool is empty. recycle pushes a label back. Recycling the same label twice before
 * it is obtained again throws IllegalStateException.
 */
package chart.axis

open class AxisLabel private constructor() {
    var text: String? = null
        private set
    var position = 1f // in percent where 1 is 100%
        private set

    private var recycled = false

    fun recycle() {
        check(!(recycled)) { "This $this has been recycled and cannot be recycled again" }

        recycled = true
        recycledPool += this
    }

    companion object AxisLabelPool {
        private val recycledPool = mutableListOf<AxisLabel>()

        @JvmOverloads
        @JvmStatic
        fun obtain(text: String? = null, position: Float = 1f): AxisLabel {
            if (recycledPool.isEmpty()) {
                return AxisLabel().apply {
                    this.text = text
                    this.position = position
                }
            }

            return recycledPool.last().apply {
                check(this.recycled) { "This $this has not been recycled and cannot be reused" }

                this.recycled = false

                // The pool is used as a stack: the last element is taken, so removal is
                // constant-time.
                recycledPool.removeAt(recycledPool.size - 1)
                this.text = text
                this.position = position
            }
        }
    }
}
