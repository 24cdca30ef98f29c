/*
 * Draws one cell's item onto the canvas within cellRect, given the cell's row and column.
 */
package grid;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.belnoria.table.Table;

import cell.CellItem;

/**
 * 绘制一个单元格
 */
public interface CellDraw<T extends CellItem> {
    void onCellDraw(Table<T> view, Canvas canvas, T item, Rect cellRect, int row, int column);
}
