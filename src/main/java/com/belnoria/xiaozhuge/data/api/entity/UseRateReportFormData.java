/*
 * Carries a use-rate report table: a date, a list of column titles and a list of rows whose cells
 * hold a value, a color, a time and optional child cells. It implements ITableData directly with
 * the same merge rules as TableData, where the first appendData adopts the other table's lists and
 * later calls only add rows. getTitleAndDataSameLength returns false here, and each row carries an
 * average, a maximum and a separate fixId next to its id and name.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.ui.widget.table.ICellData;
import com.belnoria.xiaozhuge.ui.widget.table.IRowData;
import com.belnoria.xiaozhuge.ui.widget.table.ITableData;
import com.belnoria.xiaozhuge.ui.widget.table.ITitle;

import java.util.List;

public class UseRateReportFormData implements ITableData<UseRateReportFormData.ReportCate, UseRateReportFormData.ReportData, UseRateReportFormData.ReportData.Data> {

    /**
     * appendData never copies the date, so a merged table keeps its own.
     */
    private String date;
    private List<ReportCate> reportCate;
    private List<ReportData> reportData;

    @Override
    public void appendData(@Nullable ITableData<ReportCate, ReportData, ReportData.Data> tableData) {
        if (tableData == null) {
            return;
        }

        // A null or empty title list means nothing is loaded yet; for example, an empty table
        // given 5 titles and 20 rows shares those two lists, and a second call with 20 more rows
        // raises the row count to 40 while the titles stay at 5.
        if (reportCate == null || reportCate.isEmpty()) {
            this.reportCate = tableData.getTitleRow();
            this.reportData = tableData.getRowData();
        } else {
            // Skips the merge when either row list is null, leaving the existing rows unchanged.
            if (reportData == null || tableData.getRowData() == null) {
                // 返回内容是空 没有数据
                return;
            }
            reportData.addAll(tableData.getRowData());
        }
    }

    public String getDate() {
        return date;
    }

    public List<ReportCate> getReportCate() {
        return reportCate;
    }

    public List<ReportData> getReportData() {
        return reportData;
    }

    @Override
    public boolean getTitleAndDataSameLength() {
        return false;
    }

    @Nullable
    @Override
    public List<ReportData> getRowData() {
        return reportData;
    }

    @Nullable
    @Override
    public List<ReportCate> getTitleRow() {
        return reportCate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setReportCate(List<ReportCate> reportCate) {
        this.reportCate = reportCate;
    }

    public void setReportData(List<ReportData> reportData) {
        this.reportData = reportData;
    }

    public static class ReportCate implements ITitle {

        private String title;
        private String titleId;

        /**
         * Leaves title and titleId null; the two-argument constructor sets both, title first.
         */
        public ReportCate() {

        }

        public ReportCate(String title, String titleId) {
            this.title = title;
            this.titleId = titleId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        public String getTitleId() {
            return titleId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }
    }

    /**
     * One report row: getValue returns name, so the row label comes from name, while rId and fixId
     * are separate ids and getCellList and getData return the same list.
     */
    public static class ReportData implements IRowData<ReportData.Data> {

        private String rId;
        private String name;
        private String fixId;
        private List<Data> data;
        /**
         * Floats default to 0.0 when not set, so a missing average or maximum reads as zero rather
         * than absent.
         */
        private float avgValue;
        private float maxValue;

        public float getAvgValue() {
            return avgValue;
        }

        @Nullable
        @Override
        public List<Data> getCellList() {
            return data;
        }

        public List<Data> getData() {
            return data;
        }

        public String getFixId() {
            return fixId;
        }

        public float getMaxValue() {
            return maxValue;
        }

        public String getName() {
            return name;
        }

        @Nullable
        @Override
        public String getValue() {
            return name;
        }

        public String getrId() {
            return rId;
        }

        public void setAvgValue(float avgValue) {
            this.avgValue = avgValue;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        public void setFixId(String fixId) {
            this.fixId = fixId;
        }

        public void setMaxValue(float maxValue) {
            this.maxValue = maxValue;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setrId(String rId) {
            this.rId = rId;
        }

        public static class Data implements ICellData<Data> {

            private String value;
            private String color;
            private String time;
            private List<Data> children;

            @Nullable
            @Override
            public List<Data> getChildren() {
                return children;
            }

            @Override
            public String getColor() {
                return color;
            }

            public String getTime() {
                return time;
            }

            @Override
            public String getValue() {
                return value;
            }

            public void setChildren(List<Data> children) {
                this.children = children;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
