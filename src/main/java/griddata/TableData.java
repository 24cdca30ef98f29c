/*
 * Holds the table's size and its rows. Every change runs onChanged, so the owner can react.
 */
package griddata;

import java.util.ArrayList;
import java.util.List;

import cell.CellItem;

/**
 * 表格的行列数与单元格(由表格的 CellFactory 创建)
 */
public class TableData<T extends CellItem> {

    /**
     * 一行单元格
     */
    public static class Row<T> {
        private final List<T> cells = new ArrayList<>();

        public List<T> getCells() {
            return cells;
        }
    }

    /**
     * setNewData empties this list; appendRows only raises rowCount and adds no Row here.
     */
    private final List<Row<T>> rows = new ArrayList<>();
    private int rowCount;
    private int columnCount;
    private final Runnable onChanged;

    public TableData(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public List<Row<T>> getRows() {
        return rows;
    }

    /**
     * 重新设置行列数, 所有单元格重新创建
     */
    public void setNewData(int rowCount, int columnCount) {
        // Negative counts are clamped to zero: setNewData(-3, 5) gives 0 rows and 5 columns.
        this.rowCount = Math.max(0, rowCount);
        this.columnCount = Math.max(0, columnCount);
        rows.clear();
        onChanged.run();
    }

    /**
     * 在末尾追加行
     */
    public void appendRows(int count) {
        // A negative count adds nothing, but onChanged still runs.
        rowCount += Math.max(0, count);
        onChanged.run();
    }

    /**
     * Resets the size to 0 by 0, empties the rows and runs onChanged once.
     */
    public void clear() {
        setNewData(0, 0);
    }
}
