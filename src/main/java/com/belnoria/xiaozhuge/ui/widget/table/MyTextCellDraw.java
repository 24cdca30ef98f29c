/*
 * Supplies the per-cell drawing style for the report table by rewriting one DrawConfig on each
 * getConfig call. The header row and first column get a gray background and the default text
 * color. Body cells get a white background and a text color read from the matching report value,
 * falling back to the default when that value is absent, empty or cannot be parsed.
 */
package com.belnoria.xiaozhuge.ui.widget.table;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;

import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;

import java.util.List;

import screen.ScreenUtils;

public class MyTextCellDraw extends TextCellDraw<MultiChildCell> {
    private UseRateReportFormData mTableDataEntity;

    private final int mDefaultTextColor = 0xFF333333;

    private final int mDefaultBgColor = 0xFFF4F4F4;

    /**
     * The same instance is returned for every cell, so a returned config only holds its values
     * until the next getConfig call.
     */
    private final DrawConfig mDrawConfig;

    /**
     * 非第一行的水平对齐方式
     */
    private int mFirstLocation = 3;

    public MyTextCellDraw() {
        super();
        mDrawConfig = new TextCellDraw.DrawConfig();
        mDrawConfig.setTextColor(mDefaultTextColor);
        mDrawConfig.setTextSize(ScreenUtils.dp(31));
        mDrawConfig.setBorderSize(ScreenUtils.dp(2));
        mDrawConfig.setBorderColor(0xFFDDDDDD);
        mDrawConfig.setGravity(Gravity.CENTER);
        mDrawConfig.setBackgroundColor(mDefaultBgColor);
        mDrawConfig.setDrawBackground(true);
        mDrawConfig.setPaddingLeft(ScreenUtils.dp(42));
        mDrawConfig.setPaddingRight(mDrawConfig.getPaddingLeft());
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public DrawConfig getConfig(int row, int column, MultiChildCell cell) {

        mDrawConfig.setBackgroundColor(row != 0 && column != 0 ? 0xFFFFFFFF : 0xFFF4F4F4);
        // Header cells are centered. Other rows combine mFirstLocation with vertical centering, so
        // setFirstLocation sets their horizontal placement.
        mDrawConfig.setGravity(row == 0 ? Gravity.CENTER : mFirstLocation | Gravity.CENTER_VERTICAL);
        if (row == 0 || column == 0) {
            mDrawConfig.setTextColor(mDefaultTextColor);
            return mDrawConfig;
        }

        try {
            String color = null;
            // Body cell (r, c) takes its color from report entry r-1, value c-1. Color.parseColor
            // throws on a string it cannot parse, and the catch then restores the default color.
            if (mTableDataEntity != null) {
                if (mTableDataEntity.getReportData() != null) {
                    List<UseRateReportFormData.ReportData.Data> data = mTableDataEntity.getReportData().get(row - 1).getData();
                    if (data != null) {
                        color = data.get(column - 1).getColor();
                    }

                }

            }
            if (color == null || color.isEmpty()) {
                mDrawConfig.setTextColor(mDefaultTextColor);
            } else {
                mDrawConfig.setTextColor(Color.parseColor(color));

            }
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            mDrawConfig.setTextColor(mDefaultTextColor);
        }
        return mDrawConfig;
    }

    public UseRateReportFormData getTableDataEntity() {
        return mTableDataEntity;
    }

    public void setFirstLocation(int firstLocation) {
        mFirstLocation = firstLocation;
    }

    public void setTableDataEntity(UseRateReportFormData tableDataEntity) {
        mTableDataEntity = tableDataEntity;
    }
}
