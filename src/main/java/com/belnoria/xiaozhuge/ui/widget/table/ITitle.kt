/*
 * Contract for a table column header that exposes an optional title string.
 */
package com.belnoria.xiaozhuge.ui.widget.table

interface ITitle {
    val title: String?
}
