/*
 * Pairs a nullable value with an integer mode, defaulting to 0.
 */
package chart.combined

class ValueHolder<T> {
    var value: T? = null
    var mode = 0
}
