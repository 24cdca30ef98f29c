package app.grid;

/**
 * Receives the row and column of a selected cell.
 */
public interface CellSelectListener
{
	/**
	 * 单元格被选中
	 * 
	 * @param row
	 *            行总坐标
	 * @param col
	 *            列总坐标
	 */
	void onCellSelected(int row, int col);
}
