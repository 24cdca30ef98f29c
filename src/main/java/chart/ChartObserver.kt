/*
 * Callback that AbstractChart invokes each time its data property is assigned.
 */
package chart

interface ChartObserver {
    fun onChange()

}
