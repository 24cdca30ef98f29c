/*
 * Creates the non-null cell for a given row and column.
 */
package grid;

import androidx.annotation.NonNull;

import cell.CellItem;

/**
 * 按行列创建单元格
 */
public interface CellFactory<T extends CellItem> {
    @NonNull
    T get(int row, int column);
}
