/*
 * Cell item that holds text, a color and child cells, plus the position and size values that the
 * drawer writes back while it draws.
 */
package com.belnoria.xiaozhuge.ui.widget.table

import cell.CellItem

open class MultiChildCell : CellItem() {

    var text: String? = null

    var textColor: String? = null

    var children: List<MultiChildCell>? = null

    var x = 0

    var y = 0

    var drawWidth = 0

    var drawHeight = 0
}
