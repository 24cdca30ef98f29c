/*
 * Builds the text cells and their widths for a report grid from a UseRateReportFormData. Row 0
 * shows the category titles, and each later row shows one report entry: its name in column 0 and
 * its values in the other columns. Each cell's width is its measured text plus scaled padding,
 * plus extra room for the single cell chosen through setDrawable, and it is capped by an optional
 * maximum. Until setTableDataEntity supplies data, every cell is empty.
 */
package com.belnoria.xiaozhuge.ui.widget.table;

import grid.CellFactory;

import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cell.CellItem;

import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;

import java.util.List;

public class SortCellFactory implements CellFactory<CellItem> {
    private UseRateReportFormData mTableDataEntity;
    /**
     * -1 means no sort image; the row and column fields must also match for a cell to get extra
     * width.
     */
    @DrawableRes
    private int mDrawableRes = -1;
    private int needDrawImageRowIndex = -1;
    private int needDrawImageColumnIndex = -1;

    private final Paint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null means widths are uncapped; only the int constructor sets it.
     */
    private Integer mMaxWith;


    public SortCellFactory() {
        // measureWidth measures with this paint, so this size decides the text part of every
        // width.
        mTextPaint.setTextSize(screen.ScreenUtils2.getScaledSize(31));
    }

    public SortCellFactory(int maxWith) {
        mTextPaint.setTextSize(screen.ScreenUtils2.getScaledSize(31));
        mMaxWith = maxWith;
    }


    @Override
    @NonNull
    public CellItem get(final int row, final int column) {
        // Stays empty when the data is missing, a field is null, or a lookup throws.
        String title = "";
        if (mTableDataEntity != null) {
            // An index past a list's end is caught and logged, and the cell stays blank.
            try {
                if (row == 0) {
                    if (mTableDataEntity.getReportCate() != null) {
                        title = mTableDataEntity.getReportCate().get(column).getTitle();
                        if (title == null) {
                            title = "";
                        }
                    }
                } else {
                    if (mTableDataEntity.getReportData() != null) {
                        if (column == 0) {
                            // Row 0 is the header, so row 3 reads the third report entry.
                            title = mTableDataEntity.getReportData().get(row - 1).getName();
                            if (title == null) {
                                title = "";
                            }
                        } else {
                            List<UseRateReportFormData.ReportData.Data> data = mTableDataEntity.getReportData().get(row - 1).getData();
                            if (data != null) {
                                // Column 0 holds the name, so column 2 reads value index 1.
                                title = data.get(column - 1).getValue();
                                if (title == null) {
                                    title = "";
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        return new CellItem(title) {

            @Override
            public int measureWidth() {
                // For example, text measuring 100 px gives the scaled 80 plus 100.
                int width = (int) (screen.ScreenUtils2.getScaledSize(80) + mTextPaint.measureText((String) getData()));

                //表格头部排序的时候
                boolean needDrawSortImage = mDrawableRes != -1 && needDrawImageRowIndex == row && needDrawImageColumnIndex == column;
                if (needDrawSortImage) {
                    width += screen.ScreenUtils2.getScaledSize(40);
                }

                if (mMaxWith != null && width > mMaxWith) {
                    return mMaxWith;
                }
                return width;
            }
        };
    }

    public UseRateReportFormData getTableDataEntity() {
        return mTableDataEntity;
    }


    /**
     * Only one cell is marked at a time; each call replaces the previous image and position.
     */
    public void setDrawable(@DrawableRes int drawableRes, int row, int column) {
        mDrawableRes = drawableRes;
        needDrawImageRowIndex = row;
        needDrawImageColumnIndex = column;
    }

    public void setTableDataEntity(UseRateReportFormData tableDataEntity) {
        mTableDataEntity = tableDataEntity;
    }
}
