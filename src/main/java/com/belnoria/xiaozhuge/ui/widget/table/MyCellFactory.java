/*
 * Builds the cells of a report table from a UseRateReportFormData. Row 0 holds the category
 * titles. Each later row holds one report entry, with its name in column 0 and its values after
 * that. Every cell is a MultiChildCell holding a String. Its width is the text measured with a
 * shared paint plus fixed extra space, capped by an optional maximum.
 */
package com.belnoria.xiaozhuge.ui.widget.table;

import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import grid.CellFactory;

import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;

import java.util.List;

import screen.ScreenUtils;

public class MyCellFactory implements CellFactory<MultiChildCell> {
    /**
     * Used only to measure text in measureWidth. Both constructors give it the same
     * ScreenUtils.dp(31) text size that the cell drawers configure, so measured widths follow the
     * drawn text.
     */
    private final Paint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private UseRateReportFormData mTableDataEntity;

    /**
     * Upper bound applied in measureWidth. It stays null, meaning no cap, when the no-argument
     * constructor is used.
     */
    private Integer mMaxWith;

    public MyCellFactory() {
        mTextPaint.setTextSize(ScreenUtils.dp(31));
    }

    public UseRateReportFormData getTableDataEntity() {
        return mTableDataEntity;
    }

    public void setTableDataEntity(UseRateReportFormData tableDataEntity) {
        mTableDataEntity = tableDataEntity;
    }

    @NonNull
    @Override
    public MultiChildCell get(int row, int column) {
        // The cell stays an empty string when the entity, a list or a field is missing, or when an
        // index is out of range, which the catch below logs. A row r > 0 reads report entry r-1
        // and a column c > 0 reads value c-1, so cell (2,3) shows
        // getReportData().get(1).getData().get(2).
        String data = "";
        try {
            if (mTableDataEntity != null) {
                if (row == 0) {
                    if (mTableDataEntity.getReportCate() != null) {
                        data = mTableDataEntity.getReportCate().get(column).getTitle();
                        if (data == null) {
                            data = "";
                        }

                    }
                } else {
                    if (mTableDataEntity.getReportData() != null) {
                        if (column == 0) {
                            data = mTableDataEntity.getReportData().get(row - 1).getName();
                            if (data == null) {
                                data = "";
                            }
                        } else {
                            List<UseRateReportFormData.ReportData.Data> dataList = mTableDataEntity.getReportData().get(row - 1).getData();
                            if (dataList != null) {
                                data = dataList.get(column - 1).getValue();
                                if (data == null) {
                                    data = "";
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }

        MultiChildCell cell = new MultiChildCell() {
            @Override
            public int measureWidth() {
                // The extra space is added on both sides of the measured text. For example, if
                // this comes to 350 and the cap is 300, the method returns 300; text wider than
                // the cap is not wrapped here.
                int width = (int) (ScreenUtils.dp(84) + mTextPaint.measureText((String) getData()) + ScreenUtils.dp(2));
                if (mMaxWith != null && width > mMaxWith) {
                    width = mMaxWith;
                }
                return width;
            }
        };
        cell.setData(data);
        return cell;
    }

    public MyCellFactory(int maxWith) {
        mTextPaint.setTextSize(ScreenUtils.dp(31));
        mMaxWith = maxWith;
    }
}
