/*
 * Self-typed table cell: optional text value, a color string and nested child cells.
 */
package com.belnoria.xiaozhuge.ui.widget.table

interface ICellData<C : ICellData<C>> {

    val value: String?

    val color: String?

    val children: List<C>?
}
