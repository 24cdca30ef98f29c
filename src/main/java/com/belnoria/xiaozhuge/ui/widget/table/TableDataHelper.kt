/*
 * Connects a Table to the multi-child cell factory and cell draw, holds the data and display
 * options those read, and turns raw touch events into cell and child click callbacks. Assigning
 * tableData or changing showNumberColumn calls updateTable, which resets the grid size; cell
 * contents then come from the factory on demand. Down and move events are tracked so that only a
 * tap, not a drag, reports a click on release.
 */
package com.belnoria.xiaozhuge.ui.widget.table

import app.grid.TouchListener
import android.view.MotionEvent
import com.belnoria.table.Table
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 表格辅助类
 *
 */
class TableDataHelper<D : ITableData<out ITitle, out IRowData<out ICellData<*>>, out ICellData<*>>>(
    table: Table<*>
) {

    /**
     * Viewed as holding MultiChildCell, the cell type the factory installed in init creates.
     */
    private val table = table as Table<MultiChildCell>
    /**
     * 单元格点击监听
     */
    var cellClickListener: ((row: Int, column: Int, childIndex: Int) -> Unit)? = null

    /**
     * 单元格大小设置
     */
    var cellSizeFactory: ((isWidth: Boolean, row: Int, column: Int, cell: MultiChildCell) -> Int)? = null

    /**
     *  单元格最大宽度
     */
    var maxWidth: Int? = null

    /**
     * 单元格触摸监听
     */
    var cellTouchListener: TouchListener? = null

    /**
     * Set once the finger strays more than 50 pixels from the down point; while true, ACTION_UP
     * reports no click.
     */
    private var cellMove = false

    private var downX = 0f
    private var downY = 0f

    /**
     * 绘制配置
     */
    var drawConfigFactory: ((row: Int, column: Int, cell: MultiChildCell) -> TextCellDraw.DrawConfig?)? =
        null

    /**
     * 是否显示序号列
     */
    var showNumberColumn: Boolean = false
        set(value) {
            // Only a real change resizes the grid, because the column count depends on this flag.
            if (field != value) {
                field = value
                updateTable()
            }
        }

    /**
     * 序号列表头内容
     */
    var numberColumnTitle = "#"

    /**
     * 数据源
     */
    var tableData: D? = null
        set(value) {
            field = value
            // Every assignment resizes the grid, even when the same object is set again.
            updateTable()
        }

    init {
        this.table.setCellFactory(MultiChildCellFactory(this))
        this.table.setCellDraw(MultiChildCellDraw(this))
    }

    init {
        // The external cellTouchListener sees every event before click detection runs.
        table.touchHelper.setCellTouchListener { event, row, column ->
            cellTouchListener?.onTouchAt(event, row, column)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    cellMove = false
                    downX = event.x
                    downY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    // Straight-line distance from the down point, e.g. dx 30 and dy 40 give 50,
                    // which is not above the threshold, so it is still a tap.
                    val distance = sqrt(
                        (event.x - downX).toDouble().pow(2.0).toFloat()
                                + (event.y - downY).toDouble().pow(2.0).toFloat()
                    )
                    if (distance > 50) {
                        cellMove = true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (!cellMove) {
                        cellClickListener?.let {
                            val cell = table.tableData.rows[row].cells[column] as MultiChildCell
                            // 判断点击的部分是哪一个 child
                            if (cell.children?.isNotEmpty() == true) {
                                // Stays -1 when the tap lies outside every child's bounds; the
                                // listener is still called with it.
                                var childIndex = -1

                                cell.children?.apply {
                                    for ((index, childCell) in withIndex()) {
                                        // Bounds are inclusive on all edges, and the first
                                        // matching child wins.
                                        if (event.x >= childCell.x
                                            && event.x <= childCell.x + childCell.drawWidth
                                            && event.y >= childCell.y
                                            && event.y <= childCell.y + childCell.drawHeight
                                        ) {
                                            childIndex = index
                                            break
                                        }
                                    }

                                    it.invoke(row, column, childIndex)
                                }
                            } else {
                                it.invoke(row, column, -1)
                            }
                        }
                    }
                }
            }
        }
    }

    fun clearData() {
        table.clearData()
    }

    fun updateTable() {
        // Data rows plus one header row; with no data rows the count is 0, so not even the header
        // shows.
        val rowCount = tableData?.let {
            if (it.rowData.isNullOrEmpty()) {
                0
            } else {
                it.rowData!!.size + 1
            }
        } ?: 0

        // titleRow's size, or 0 when it or tableData is null, plus one for the number column, e.g.
        // 4 titles with the number column shown give 5.
        val columnCount = (tableData?.run {
            titleRow?.isNotEmpty()?.run { titleRow!!.size }
        } ?: 0).run {
            if (showNumberColumn) {
                this + 1
            } else {
                this
            }
        }

        table.tableData.setNewData(rowCount, columnCount)
    }
}
