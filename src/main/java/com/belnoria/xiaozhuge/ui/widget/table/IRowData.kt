/*
 * Table row contract: an optional row value plus its list of typed cells.
 */
package com.belnoria.xiaozhuge.ui.widget.table

interface IRowData<D : ICellData<D>> {

    val value: String?

    val cellList: List<D>?
}
