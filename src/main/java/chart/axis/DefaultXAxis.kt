/*
 * An XAxis with no changes, usable as a concrete default.
 */
package chart.axis

open class DefaultXAxis: XAxis()
