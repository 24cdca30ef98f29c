package app.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import cell.CellItem;

/**
 * 单元格创建者
 */
public interface CellDrawer<T extends CellItem>
{
	/**
	 * 绘制单元格
	 * 
	 * @param grid
	 *            单元格对应的表格，可以获得一些信息
	 * @param canvas
	 *            画布
	 * @param data
	 *            该单元格所提供的数据
	 * @param drawRect
	 *            需要被绘制的区域
	 * @param rowTotal
	 *            行绝对坐标
	 * @param colTotal
	 *            列绝对坐标
	 */
	void onCellDraw(CellGrid<T> grid, Canvas canvas, T data, Rect drawRect, int rowTotal, int colTotal);
}
