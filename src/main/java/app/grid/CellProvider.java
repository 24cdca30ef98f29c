package app.grid;

import androidx.annotation.NonNull;
import cell.CellItem;

/**
 * 表格数据提供者
 * 
 * @param <T>
 *            数据类，需为CellItem的子类
 */
public interface CellProvider<T extends CellItem>
{
	/**
	 * 获取指定行列的数据
	 * 
	 * @param row
	 *            行绝对坐标
	 * @param col
	 *            列绝对坐标
	 * @return 返回的数据
	 */
	@NonNull
	T get(int row, int col);
}
