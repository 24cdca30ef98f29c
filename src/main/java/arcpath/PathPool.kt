package arcpath

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.text.TextPaint

/**
 * `PathPool` is a singleton object that provides a pool of reusable graphical objects
 * such as paths, path measures, float arrays, paints, and rectangles to optimize memory usage.
 * It helps in avoiding garbage collection by reusing objects efficiently.
 */
object PathPool {
    // Data store
    private val paths = mutableListOf<Path>()
    private val pathMeasures = mutableListOf<PathMeasure>()
    private val rectFs = mutableListOf<RectF>()
    private val floatArrays = mutableListOf<FloatArray>()
    private val paints = mutableListOf<Paint>()

    // Clean flag
    private var clean = true

    /**
     * Obtain a [size] sized float array out of the pool.
     * Use [recycleFloatArray] to return it.
     */
    @JvmStatic
    fun obtainFloatArray(size: Int = 2): FloatArray {
        // Empty pool: a new zeroed array is made.
        return if (floatArrays.isEmpty()) {
            FloatArray(size) { 0f }
        } else {
            var toSwap: FloatArray? = null

            // The downward scan keeps overwriting, so the matching array with the lowest index is
            // taken.
            for (i in floatArrays.lastIndex downTo 0) {
                val next = floatArrays[i]

                // Only an exact size match is reused; arrays of other sizes stay pooled.
                if (next.size == size) {
                    toSwap = next
                }
            }

            if (toSwap != null) {
                // FloatArray equality is identity, so exactly the chosen instance is removed.
                floatArrays -= toSwap
                toSwap
            } else {
                FloatArray(size) { 0f }
            }
        }
    }

    /**
     * Obtain a new paint out of the pool.
     * Use [recyclePaint] to return it.
     *
     * @param text if true [obtainPaint] will return a [TextPaint] object when possible.
     * Otherwise [obtainPaint] will return a regular [Paint] object.
     */
    @JvmStatic
    fun obtainPaint(text: Boolean = false): Paint {
        // A caller may cast the result to TextPaint only when text is true.
        return if (paints.isEmpty()) {
            (if (text) TextPaint(Paint.ANTI_ALIAS_FLAG) else Paint(Paint.ANTI_ALIAS_FLAG))
        } else {
            var toSwap: Paint? = null

            for (i in paints.lastIndex downTo 0) {
                val next = paints[i]

                // With text false any pooled paint qualifies, including a TextPaint.
                if (!text || next is TextPaint) {
                    toSwap = next
                }
            }

            if (toSwap != null) {
                paints -= toSwap
                toSwap
            } else {
                (if (text) TextPaint(Paint.ANTI_ALIAS_FLAG) else Paint(Paint.ANTI_ALIAS_FLAG))
            }
        }
    }

    /**
     * Obtain a new path out of the pool.
     * Use [recyclePath] to return it.
     */
    @JvmStatic
    fun obtainPath() =
        if (paths.isEmpty()) {
            Path()
        } else {
            // Last in, first out; paths arrive empty because recycle resets them.
            paths.removeLast()
        }

    /**
     * Obtain a new path measure out of the pool.
     * Use [recyclePathMeasure] to return it.
     */
    @JvmStatic
    fun obtainPathMeasure() =
        if (pathMeasures.isEmpty()) {
            PathMeasure()
        } else {
            pathMeasures.removeLast()
        }

    /**
     * Obtain a new rect f out of the pool.
     * Use [recycleRectF] to return it.
     */
    @JvmStatic
    fun obtainRectF() =
        if (rectFs.isEmpty()) {
            RectF()
        } else {
            rectFs.removeLast()
        }

    /**
     * Any recycle marks the pool, so clearPools has work to do.
     */
    private fun markDirty() {
        clean = false
    }

    /**
     * Returns the given float array ([floatArray]) to be used later.
     * Float arrays are returned to a pool and used to optimize creation of new float arrays
     *
     * Once returned the float array should no longer be used.
     */
    @JvmStatic
    fun recycleFloatArray(floatArray: FloatArray) {
        for (i in floatArray.indices) {
            floatArray[i] = 0f
        }

        // Recycling the same object twice pools it twice, and two callers would then share it.
        floatArrays += floatArray

        markDirty()
    }

    /**
     * Returns the given paint ([paint]) to be used later.
     * Paint is returned to a pool and used to optimize creation of new paints
     *
     * Once returned the paint should no longer be used.
     */
    @JvmStatic
    fun recyclePaint(paint: Paint) {
        // Reset drops the anti-alias flag that new paints get, so it is set again to match them.
        paint.reset()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.LEFT
        paint.style = Paint.Style.FILL

        paints += paint

        markDirty()
    }

    /**
     * Returns the given path ([path]) to be used later.
     * Paths are returned to a pool and used to optimize creation of new paths.
     *
     * Once returned the path should no longer be used.
     */
    @JvmStatic
    fun recyclePath(path: Path) {
        path.reset()
        paths += path

        markDirty()
    }

    /**
     * Returns the given path measure ([pathMeasure]) to be used later.
     * Path measures are returned to a pool and used to optimize creation of new path measures.
     *
     * Once returned the path measure should no longer be used.
     */
    @JvmStatic
    fun recyclePathMeasure(pathMeasure: PathMeasure) {
        // Drops the reference to the last measured path.
        pathMeasure.setPath(null, false)
        pathMeasures += pathMeasure

        markDirty()
    }

    /**
     * Returns the given rect f ([rectF]) to be used later.
     * Rect fs are returned to a pool and used to optimize creation of new rect fs.
     *
     * Once returned the rect f should no longer be used.
     */
    @JvmStatic
    fun recycleRectF(rectF: RectF) {
        rectF.setEmpty()
        rectFs += rectF

        markDirty()
    }

    /**
     * Clears all pools.
     */
    fun clearPools() {
        // Skips the work when nothing was recycled since the last clear; objects held by callers
        // are unaffected.
        if (clean) return

        paths.clear()
        pathMeasures.clear()
        rectFs.clear()
        floatArrays.clear()
        paints.clear()

        clean = true
    }
}
