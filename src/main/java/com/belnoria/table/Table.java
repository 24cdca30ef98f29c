/*
 * Renders a grid of cells that scrolls on both axes while leading rows and columns stay pinned.
 * onDataChanged creates cell objects through the factory for any new rows. It sizes each column to
 * its widest cell and each row to its tallest, never below the configured minimums, and writes
 * those sizes back into every cell. The gesture detector turns drags and flings into offset
 * changes through scrollToPosition, which clamps and reports them. indexAt maps taps and raw
 * touches to a cell, and onDraw paints the four regions through drawCells.
 */
package com.belnoria.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.List;
import java.util.Set;

import app.grid.CellSelectListener;
import app.grid.TouchListener;
import app.grid.ViewScrollListener;
import app.settings.ItemStateStore;
import cell.CellItem;
import grid.CellDraw;
import grid.CellFactory;
import griddata.TableData;

/**
 * 可横竖滚动的表格: 单元格由 CellFactory 创建、CellDraw 绘制; 配置({@link ItemStateStore})中
 * checkedIds 为固定的行, activeIds 为固定的列, currentIndex 为最小行高, maxSize 为最小列宽
 */
public class Table<T extends CellItem> extends View {

    private final TableData<T> tableData = new TableData<>(this::onDataChanged);
    private final ItemStateStore tableConfig = new ItemStateStore();
    private final TouchHelper touchHelper = new TouchHelper();
    private final Rect cellRect = new Rect();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private CellFactory<T> cellFactory;
    private CellDraw<T> cellDraw;
    /**
     * Per-column widths and per-row heights in pixels, rebuilt by onDataChanged; their lengths
     * define the grid for measuring, drawing and hit tests.
     */
    private int[] columnWidths = new int[0];
    private int[] rowHeights = new int[0];
    private int scrollX;
    private int scrollY;

    public Table(Context context) {
        this(context, null);
    }

    public Table(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX/Y are the previous finger position minus the current one, so adding
                // them moves the content with the finger.
                scrollToPosition(scrollX + (int) distanceX, scrollY + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocities are negated because the scroll offset moves opposite to the finger.
                // The fling uses the same bounds as scrollToPosition and advances frame by frame
                // in computeScroll.
                scroller.fling(scrollX, scrollY, (int) -velocityX, (int) -velocityY, 0, maxScrollX(), 0, maxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int[] cell = cellAt(e.getX(), e.getY());
                if (cell != null && touchHelper.cellClickListener != null) {
                    touchHelper.cellClickListener.onCellSelected(cell[0], cell[1]);
                }
                return true;
            }
        });
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public ItemStateStore getTableConfig() {
        return tableConfig;
    }

    public TouchHelper getTouchHelper() {
        return touchHelper;
    }

    public void setCellFactory(CellFactory<T> cellFactory) {
        this.cellFactory = cellFactory;
        onDataChanged();
    }

    public CellFactory<T> getCellFactory() {
        return cellFactory;
    }

    public void setCellDraw(CellDraw<T> cellDraw) {
        this.cellDraw = cellDraw;
        invalidate();
    }

    public CellDraw<T> getICellDraw() {
        return cellDraw;
    }

    public void setCellClickListener(CellSelectListener listener) {
        touchHelper.setCellClickListener(listener);
    }

    public void setTableScrollChangeListener(ViewScrollListener listener) {
        touchHelper.setTableScrollListener(listener);
    }

    /**
     * 重新创建、测量全部单元格并重绘(数据或排序图标变化后调用)
     */
    public void redraw() {
        // Emptying the row cache makes onDataChanged create every cell afresh instead of keeping
        // the existing rows.
        tableData.getRows().clear();
        onDataChanged();
    }

    public void clearData() {
        tableData.clear();
    }

    private void onDataChanged() {
        List<TableData.Row<T>> rows = tableData.getRows();
        // Without a factory no cells can be made, so the table is treated as having no rows.
        int rowCount = cellFactory == null ? 0 : tableData.getRowCount();
        int columnCount = tableData.getColumnCount();
        while (rows.size() > rowCount) {
            rows.remove(rows.size() - 1);
        }
        // Only rows beyond the cached ones are created; cached rows keep their cell objects.
        for (int r = rows.size(); r < rowCount; r++) {
            TableData.Row<T> row = new TableData.Row<>();
            for (int c = 0; c < columnCount; c++) {
                row.getCells().add(cellFactory.get(r, c));
            }
            rows.add(row);
        }
        columnWidths = new int[columnCount];
        rowHeights = new int[rowCount];
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                T cell = rows.get(r).getCells().get(c);
                // Column width is the largest measured width in that column, raised to the
                // configured minimum; widths 80 and 120 with minimum 100 give 120. Row heights
                // work the same way with their own minimum.
                columnWidths[c] = Math.max(columnWidths[c], Math.max(cell.measureWidth(), tableConfig.getMaxSize()));
                rowHeights[r] = Math.max(rowHeights[r], Math.max(cell.measureHeight(), tableConfig.getCurrentIndex()));
            }
        }
        // A second pass is needed because a cell's final size depends on every other cell in its
        // row and column.
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                T cell = rows.get(r).getCells().get(c);
                cell.setWidth(columnWidths[c]);
                cell.setHeight(rowHeights[r]);
            }
        }
        // The content may have shrunk, so the current offsets are clamped again before layout and
        // repaint.
        scrollToPosition(scrollX, scrollY);
        requestLayout();
        invalidate();
    }

    private static int sum(int[] sizes, int from, int to) {
        int total = 0;
        // Bounds are clamped, so a range past either end adds fewer sizes and an empty range gives
        // 0.
        for (int i = Math.max(0, from); i < Math.min(to, sizes.length); i++) {
            total += sizes[i];
        }
        return total;
    }

    /**
     * @return 固定的前若干行/列数: 从0开始连续包含在 ids 中的个数
     */
    private static int fixedCount(Set<Integer> ids, int max) {
        int count = 0;
        // Only a run starting at 0 counts: ids {0, 1, 3} give 2, and ids without 0 give none.
        while (count < max && ids.contains(count)) {
            count++;
        }
        return count;
    }

    private int fixedRows() {
        return fixedCount(tableConfig.getCheckedIds(), rowHeights.length);
    }

    private int fixedColumns() {
        return fixedCount(tableConfig.getActiveIds(), columnWidths.length);
    }

    private int maxScrollX() {
        // Content extent minus the view's size, never negative, so content smaller than the view
        // cannot scroll.
        return Math.max(0, sum(columnWidths, 0, columnWidths.length) - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, sum(rowHeights, 0, rowHeights.length) - getHeight());
    }

    private void scrollToPosition(int x, int y) {
        int newX = Math.max(0, Math.min(x, maxScrollX()));
        int newY = Math.max(0, Math.min(y, maxScrollY()));
        // The listener call and repaint happen only when a clamped offset actually changes.
        if (newX != scrollX || newY != scrollY) {
            scrollX = newX;
            scrollY = newY;
            if (touchHelper.scrollListener != null) {
                touchHelper.scrollListener.onViewScroll(this, scrollX, scrollY);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs while drawing: each step of an active fling moves the offsets and schedules the
        // next frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollToPosition(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the full content size plus padding. resolveSize caps it to what the parent
        // allows, and the rest is reached by scrolling.
        int width = sum(columnWidths, 0, columnWidths.length) + getPaddingLeft() + getPaddingRight();
        int height = sum(rowHeights, 0, rowHeights.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Maximum scroll depends on the view size, so the offsets are clamped again after a
        // resize.
        scrollToPosition(scrollX, scrollY);
    }

    /**
     * @return {行, 列}, 不在单元格上时为null
     */
    private int[] cellAt(float x, float y) {
        int row = indexAt(rowHeights, fixedRows(), y, scrollY);
        int column = indexAt(columnWidths, fixedColumns(), x, scrollX);
        return row < 0 || column < 0 ? null : new int[]{row, column};
    }

    private static int indexAt(int[] sizes, int fixed, float pos, int scroll) {
        int start = 0;
        // Pinned cells sit at fixed screen positions, so they are tested first against the raw
        // coordinate.
        for (int i = 0; i < fixed; i++) {
            if (pos >= start && pos < start + sizes[i]) {
                return i;
            }
            start += sizes[i];
        }
        // Scrolling cells are tested in content coordinates, skipping pinned indices. With heights
        // 40, 50, 50, one pinned row, scrollY 30 and y 45, content is 75, which falls in row 1
        // (40–90). Positions past the grid return -1.
        float content = pos + scroll;
        start = 0;
        for (int i = 0; i < sizes.length; i++) {
            if (i >= fixed && content >= start && content < start + sizes[i]) {
                return i;
            }
            start += sizes[i];
        }
        return -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHelper.cellTouchListener != null) {
            // The cell touch listener sees every event that lands on a cell, before and regardless
            // of gesture detection.
            int[] cell = cellAt(event.getX(), event.getY());
            if (cell != null) {
                touchHelper.cellTouchListener.onTouchAt(event, cell[0], cell[1]);
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // The parent may intercept only when the table has nothing to scroll.
            getParent().requestDisallowInterceptTouchEvent(maxScrollX() > 0 || maxScrollY() > 0);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until there is a renderer and the row cache matches the measured heights.
        if (cellDraw == null || tableData.getRows().size() != rowHeights.length) {
            return;
        }
        int fixedRows = fixedRows();
        int fixedColumns = fixedColumns();
        // Scrolling cells first, then the fixed columns, the fixed rows and the fixed corner on top.
        drawCells(canvas, fixedRows, rowHeights.length, fixedColumns, columnWidths.length, true, true);
        drawCells(canvas, fixedRows, rowHeights.length, 0, fixedColumns, true, false);
        drawCells(canvas, 0, fixedRows, fixedColumns, columnWidths.length, false, true);
        drawCells(canvas, 0, fixedRows, 0, fixedColumns, false, false);
    }

    private void drawCells(Canvas canvas, int rowFrom, int rowTo, int columnFrom, int columnTo,
                           boolean scrollRows, boolean scrollColumns) {
        // Each region starts after the rows and columns before it, shifted by the scroll offset
        // only on the axes where that region scrolls.
        int top = sum(rowHeights, 0, rowFrom) - (scrollRows ? scrollY : 0);
        for (int r = rowFrom; r < rowTo; r++) {
            int bottom = top + rowHeights[r];
            // Rows and columns wholly outside the view are not passed to the renderer.
            if (bottom > 0 && top < getHeight()) {
                int left = sum(columnWidths, 0, columnFrom) - (scrollColumns ? scrollX : 0);
                for (int c = columnFrom; c < columnTo; c++) {
                    int right = left + columnWidths[c];
                    if (right > 0 && left < getWidth()) {
                        cellRect.set(left, top, right, bottom);
                        cellDraw.onCellDraw(this, canvas, tableData.getRows().get(r).getCells().get(c), cellRect, r, c);
                    }
                    left = right;
                }
            }
            top = bottom;
        }
    }

    /**
     * 表格的触摸与滚动
     */
    public class TouchHelper {
        private CellSelectListener cellClickListener;
        private TouchListener cellTouchListener;
        private ViewScrollListener scrollListener;

        public void setCellClickListener(CellSelectListener listener) {
            cellClickListener = listener;
        }

        public void setCellTouchListener(TouchListener listener) {
            cellTouchListener = listener;
        }

        public void setTableScrollListener(ViewScrollListener listener) {
            scrollListener = listener;
        }

        public int getScrollX() {
            return scrollX;
        }

        public int getScrollY() {
            return scrollY;
        }

        public int getTopOffset() {
            return scrollY;
        }

        /**
         * 滚动使该行位于顶部(固定行之下)
         */
        public void scrollToRow(int row) {
            // The target offset is the height of the scrolling rows above the row. With heights
            // 40, 50, 50, 50, one pinned row and row 3, it is 100, which puts row 3's top at 40,
            // right under the pinned row. The result is still clamped to the maximum scroll.
            scrollToPosition(scrollX, sum(rowHeights, fixedRows(), row));
        }
    }
}
