/*
 * Holds a table cell's data object and the width and height assigned to it when the table is laid
 * out. The measure methods report how large the content needs to be, and the setters store the
 * size the table finally assigns.
 */
package cell;

/**
 * 表格单元格: 数据及其测量、绘制时的宽高
 */
public class CellItem {

    private Object data;
    private int width;
    private int height;

    /**
     * Leaves data null and both sizes 0.
     */
    public CellItem() {
    }

    public CellItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * @return 内容需要的宽度(px), 0 表示按表格配置的最小宽度
     */
    public int measureWidth() {
        // Returns 0 whatever data is held.
        return 0;
    }

    /**
     * @return 内容需要的高度(px), 0 表示按表格配置的最小高度
     */
    public int measureHeight() {
        return 0;
    }

    /**
     * @return 表格排版后该单元格的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * Stores the laid-out width; measureWidth does not read it.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
