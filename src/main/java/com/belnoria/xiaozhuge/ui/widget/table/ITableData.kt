/*
 * Table contract bundling a title row, data rows, a length-match flag and an operation for
 * appending more data.
 */
package com.belnoria.xiaozhuge.ui.widget.table

interface ITableData<T : ITitle, D : IRowData<C>, C : ICellData<C>> {

    val titleRow: List<T>?

    val rowData: List<D>?

    val titleAndDataSameLength: Boolean

    //追加数据
    fun appendData(tableData: ITableData<T, D, C>?)
}
