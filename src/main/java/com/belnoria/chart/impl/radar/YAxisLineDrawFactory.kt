/*
 * Takes a line index and returns true for every index given.
 */
package com.belnoria.chart.impl.radar

private object YAxisLineDrawFactory : (Int) -> Boolean {
    override fun invoke(currentLineIndex: Int) = true
}
