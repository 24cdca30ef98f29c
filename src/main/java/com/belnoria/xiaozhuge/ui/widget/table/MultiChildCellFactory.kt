/*
 * Builds table cells on demand: get() creates one new MultiChildCell per grid position and fills
 * it with header, row-number, category or data text from helper.tableData. The cell's size and
 * measuring hooks defer to the helper's cellSizeFactory and drawConfigFactory.
 * titleAndDataSameLength chooses between the two fill routines, which differ only in how a data
 * column maps into a row's cellList. A cell with children gets one MultiChildCell per child, and
 * its measured size sums or takes the largest child size depending on layoutGravity. All measuring
 * shares one TextPaint, whose textSize is set before each use.
 */
package com.belnoria.xiaozhuge.ui.widget.table

import grid.CellFactory
import android.graphics.Paint
import android.text.TextPaint
import com.belnoria.xiaozhuge.common.utils.LogUtils

internal class MultiChildCellFactory(val helper: TableDataHelper<*>) : CellFactory<MultiChildCell> {
    /**
     * Shared by every cell this factory creates; each measure call sets textSize before reading
     * metrics, so no size carries over between calls.
     */
    private val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Line height at the paint's current textSize, so it is only meaningful after textSize is set;
     * ascent is negative, so descent minus ascent is the full height.
     */
    private val textHeight: Float
        get() {
            val fontMetrics = mTextPaint.fontMetrics
            return fontMetrics.descent - fontMetrics.ascent
        }

    /**
     * Fill routine for data whose rows carry a category value in front of their cells: data column
     * 0 shows the row's value, and later columns read cellList shifted by one, e.g. with the
     * number column shown, grid column 3 gives columnValue 2 and reads cellList[1].
     */
    private fun initCellData(
        cell: MultiChildCell,
        row: Int,
        column: Int,
        data: ITableData<*, *, *>?
    ) {
        if (data == null) {
            return
        }
        try {
            if (row == 0) {
                // 表头行

                if (helper.showNumberColumn && column == 0) {
                    // 表头第一列为序号列
                    cell.text = helper.numberColumnTitle
                } else {
                    // The header index uses the same offset as data columns, so titleRow also
                    // holds a title for the category column.
                    val columnValue = if (helper.showNumberColumn) column - 1 else column
                    data.titleRow?.let { cell.text = it[columnValue]?.title }
                }

            } else {
                // 表格数据行
                if (helper.showNumberColumn && column == 0) {
                    // 数据行第一列为序号列
                    cell.text = row.toString()
                } else {
                    val rowData = data.rowData
                    if (rowData != null) {
                        val columnValue = if (helper.showNumberColumn) column - 1 else column
                        // Grid row 0 is the header, so data row r comes from rowData[r - 1].
                        if (columnValue == 0) {
                            // 显示分类值
                            rowData[row - 1]?.let {
                                cell.text = it.value
                            }
                        } else {
                            // A cellList shorter than the column count throws here, and the catch
                            // below logs it, leaving the cell blank.
                            val cellData = rowData[row - 1]?.cellList?.get(columnValue - 1)
                            if (cellData != null) {
                                // A cell with children keeps no text or color of its own; each
                                // child becomes its own MultiChildCell with the child's value and
                                // color.
                                if (cellData.children.isNullOrEmpty()) {
                                    cell.text = cellData.value
                                    cell.textColor = cellData.color
                                } else {
                                    val list = ArrayList<MultiChildCell>()
                                    cellData.children?.forEach { child ->
                                        val cell2 = MultiChildCell()
                                        cell2.text = child.value
                                        cell2.textColor = child.color
                                        list.add(cell2)
                                    }
                                    cell.children = list
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as an out-of-range titleRow or cellList index, is only logged, and
            // the cell keeps whatever was set before it.
            LogUtils.logExceptionDefault(e)
        }
    }

    /**
     * Same as initCellData but with no category column: each data column maps straight to
     * cellList[columnValue], e.g. with the number column shown, grid column 1 reads cellList[0].
     */
    private fun initCellData2(
        cell: MultiChildCell,
        row: Int,
        column: Int,
        data: ITableData<*, *, *>?
    ) {
        if (data == null) {
            return
        }
        try {
            if (row == 0) {
                // 表头行

                if (helper.showNumberColumn && column == 0) {
                    // 表头第一列为序号列
                    cell.text = helper.numberColumnTitle
                } else {
                    val columnValue = if (helper.showNumberColumn) column - 1 else column
                    data.titleRow?.let { cell.text = it[columnValue]?.title }
                }
            } else {
                // 表格数据行
                if (helper.showNumberColumn && column == 0) {
                    // 数据行第一列为序号列
                    cell.text = row.toString()
                } else {
                    val rowData = data.rowData
                    if (rowData != null) {
                        val columnValue = if (helper.showNumberColumn) column - 1 else column
                        val cellData = rowData[row - 1]?.cellList?.get(columnValue)
                        if (cellData != null) {
                            if (cellData.children.isNullOrEmpty()) {
                                cell.text = cellData.value
                                cell.textColor = cellData.color
                            } else {
                                val list = ArrayList<MultiChildCell>()
                                cellData.children?.forEach { child ->
                                    val cell2 = MultiChildCell()
                                    cell2.text = child.value
                                    cell2.textColor = child.color
                                    list.add(cell2)
                                }
                                cell.children = list
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logExceptionDefault(e)
        }
    }

    /**
     * The overrides capture row and column, so the size and draw-config callbacks know which cell
     * they are sizing.
     */
    override fun get(row: Int, column: Int): MultiChildCell {
        val cell = object : MultiChildCell() {
            override fun getHeight(): Int {
                // A non-null cellSizeFactory result replaces the base size; false asks for the
                // height, true for the width.
                return helper.cellSizeFactory?.invoke(false, row, column, this)
                    ?: super.getHeight()
            }

            override fun getWidth(): Int {
                return helper.cellSizeFactory?.invoke(true, row, column, this)
                    ?: super.getWidth()
            }

            override fun measureHeight(): Int {
                // With no draw config the cell measures zero high.
                val drawConfig = helper.drawConfigFactory?.invoke(row, column, this) ?: return 0

                mTextPaint.textSize = drawConfig.textSize
                if (children.isNullOrEmpty()) {
                    // 没有 children，根据配置计算高度
                    return drawConfig.paddingTop + drawConfig.paddingBottom + (textHeight + 0.5f).toInt()
                } else {
                    // One text line at the cell's own textSize plus its vertical padding; row
                    // layout uses it because there the children sit side by side on one line.
                    var subHeight =
                        (textHeight + 0.5f + drawConfig.paddingTop + drawConfig.paddingBottom).toInt()
                    var totalHeight = 0
                    // 上面，下面又各自的 padding
                    // 子项之间不用设置 padding，由子项自身 padding 就可以

                    var count = 0
                    children?.forEachIndexed { index, cell ->
                        if (!cell.text.isNullOrEmpty()) {
                            // A child counts only when it has text and a child config; children
                            // without text take no space.
                            val childConfig = drawConfig.childConfigFactory?.get(row, column, this, index)
                            if (childConfig != null) {
                                mTextPaint.textSize = childConfig.textSize
                                // E.g. two children with textHeight 20.3 and padding 4 + 4 each
                                // add (20.3 + 0.5 + 8).toInt() = 28 apiece, 56 in all.
                                totalHeight += (textHeight + 0.5f + childConfig.paddingTop + childConfig.paddingBottom).toInt()
                                count++
                            }
                        }
                    }

                    // layoutGravity 0 is row layout: one line high, or 0 when no child counted.
                    // Any other value stacks the children: the sum of their heights plus the
                    // cell's own vertical padding.
                    return if (drawConfig.layoutGravity == 0) {
                        // 如果为 row 布局
                        if (count != 0) {
                            // 子项存在，返回单行的高度
                            subHeight
                        } else {
                            0
                        }
                    } else {
                        // 如果为 column 布局
                        totalHeight + drawConfig.paddingTop + drawConfig.paddingBottom
                    }
                }
            }

            override fun measureWidth(): Int {
                // With no draw config the cell measures zero wide.
                val drawConfig = helper.drawConfigFactory?.invoke(row, column, this) ?: return 0

                mTextPaint.textSize = drawConfig.textSize
                if (children.isNullOrEmpty()) {
                    // 没有 children，根据配置计算宽度
                    val textWidth  = text?.takeIf { it.isNotEmpty() }?.run {
                        (mTextPaint.measureText(text) + 0.5f).toInt()
                    } ?: 0
                    // Leaf width is the text width rounded to nearest plus the horizontal padding;
                    // null or empty text gives the padding alone.
                    return drawConfig.paddingLeft + drawConfig.paddingRight + textWidth
                } else if (drawConfig.layoutGravity == 0) {
                    // 如果为 row 布局
                    var totalWidth = drawConfig.paddingLeft + drawConfig.paddingRight
                    var count = 0
                    children?.forEachIndexed { index, childCell ->
                        if (!childCell.text.isNullOrEmpty()) {
                            val childConfig = drawConfig.childConfigFactory?.get(row, column, this, index)
                            if (childConfig != null) {
                                mTextPaint.textSize = childConfig.textSize
                                // In row layout the widths of the children, each text plus its own
                                // horizontal padding, add up after the cell's padding.
                                totalWidth += (mTextPaint.measureText(childCell.text) + 0.5f + childConfig.paddingLeft + childConfig.paddingRight).toInt()
                                count++
                            }
                        }
                    }

                    return if (count == 0) {
                        // 没有有效子项，返回左右内边距
                        totalWidth
                    } else {
                        // 子项存在，返回子项宽度之和，不超过最大宽度
                        totalWidth.run {
                            // The width is capped at helper.maxWidth when that is set, e.g. 380
                            // with maxWidth 300 gives 300.
                            val helperMaxWidth = helper.maxWidth
                            if (helperMaxWidth == null) {
                                this
                            } else if (this > helperMaxWidth!!) {
                                helperMaxWidth
                            } else {
                                this
                            }
                        }
                    }
                } else {
                    // 如果为 column 布局
                    var totalWidth = 0
                    var count = 0
                    children?.forEachIndexed { index, childCell ->
                        if (!childCell.text.isNullOrEmpty()) {
                            val childConfig = drawConfig.childConfigFactory?.get(row, column, this, index)
                            if (childConfig != null) {
                                mTextPaint.textSize = childConfig.textSize
                                // In column layout the widest child, including its own padding,
                                // decides the width.
                                val childWidth = (mTextPaint.measureText(childCell.text) + 0.5f + childConfig.paddingLeft + childConfig.paddingRight).toInt()
                                if (childWidth > totalWidth) {
                                    totalWidth = childWidth
                                }
                                count++
                            }
                        }
                    }

                    // With no counted child, this falls back to width, which goes through the
                    // getWidth override and so through cellSizeFactory or the base width.
                    return if (count == 0) {
                        // 子项都是空的，返回自身的宽度
                        width
                    } else {
                        // 存在子项，返回最大子项的宽度加内边距，不超过最大宽度
                        (totalWidth + drawConfig.paddingLeft + drawConfig.paddingRight).run {
                            val helperMaxWidth = helper.maxWidth
                            if (helperMaxWidth == null) {
                                this
                            } else if (this > helperMaxWidth!!) {
                                helperMaxWidth
                            } else {
                                this
                            }
                        }
                    }
                }
            }

        }

        // Only an explicit false picks the category-column mapping; true, or a null tableData or
        // flag, picks initCellData2, and both return at once on null data.
        if (helper.tableData?.titleAndDataSameLength != false) {
            initCellData2(cell, row, column, helper.tableData)
        } else {
            initCellData(cell, row, column, helper.tableData)
        }

        return cell
    }
}
