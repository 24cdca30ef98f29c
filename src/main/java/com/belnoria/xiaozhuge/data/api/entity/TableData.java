/*
 * Generic base for table payloads served through ITableData: a list of title cells and a list of
 * rows, where each row holds typed cells that may nest children of the same type. appendData
 * merges another table's rows into this one, and getTitleRow and getRowData expose the same two
 * lists that getReportCate and getReportData return. The nested TableRow, CellData, CellDataImpl
 * and TableTitle give the default shapes for rows, cells and headers, and subclasses choose the
 * concrete types through the three type parameters.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.ui.widget.table.ICellData;
import com.belnoria.xiaozhuge.ui.widget.table.IRowData;
import com.belnoria.xiaozhuge.ui.widget.table.ITableData;
import com.belnoria.xiaozhuge.ui.widget.table.ITitle;

import java.util.List;

/**
 * 表格数据
 */
public abstract class TableData<T extends TableData.TableTitle,
        D extends TableData.TableRow<C>,
        C extends TableData.CellData<C>> implements ITableData<T, D, C> {

    /**
     * The title list doubles as the empty-state marker: appendData treats null or empty titles as
     * meaning nothing has been loaded yet.
     */
    private List<T> reportCate;
    private List<D> reportData;

    @Override
    public void appendData(@Nullable ITableData<T, D, C> tableData) {
        // Null input is ignored and this table keeps its current lists.
        if (tableData == null) {
            return;
        }

        // First load takes both lists from the argument by reference; for example, if this table
        // has no titles and the argument has 3 titles and 10 rows, this table now holds those same
        // list objects, so a later append here also grows the argument's row list.
        if (reportCate == null || reportCate.isEmpty()) {
            this.reportCate = tableData.getTitleRow();
            this.reportData = tableData.getRowData();
        } else {
            // Later loads keep the existing titles and only add rows; if either row list is null,
            // nothing is added.
            if (reportData == null || tableData.getRowData() == null) {
                // 返回内容是空 没有数据
                return;
            }
            // The incoming table's titles are not compared with the existing ones, so its rows are
            // appended as they are.
            reportData.addAll(tableData.getRowData());
        }
    }

    public List<T> getReportCate() {
        return reportCate;
    }

    public List<D> getReportData() {
        return reportData;
    }

    @Override
    public boolean getTitleAndDataSameLength() {
        return true;
    }

    @Nullable
    @Override
    public List<D> getRowData() {
        return reportData;
    }

    @Nullable
    @Override
    public List<T> getTitleRow() {
        return reportCate;
    }

    public void setReportCate(List<T> reportCate) {
        this.reportCate = reportCate;
    }

    public void setReportData(List<D> reportData) {
        this.reportData = reportData;
    }

    /**
     * A row with an id, a name and its cells; getValue returns the name, so the row's label is the
     * name field, and getCellList and getData return the same list.
     */
    public static class TableRow<T extends CellData<T>> implements IRowData<T> {

        private String rId;
        private String name;
        private List<T> data;

        @Nullable
        @Override
        public List<T> getCellList() {
            return data;
        }

        public List<T> getData() {
            return data;
        }

        public void setData(List<T> data) {
            this.data = data;
        }

        public String getId() {
            return rId;
        }

        public String getName() {
            return name;
        }

        @Nullable
        @Override
        public String getValue() {
            return name;
        }

        public void setId(String rId) {
            this.rId = rId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The self-referential type parameter lets getChildren return the concrete cell subclass, so
     * nested cells keep their own type without casts.
     */
    public abstract static class CellData<T extends CellData<T>> implements ICellData<T> {

        private String value;
        private String color;
        private List<T> children;

        @Nullable
        @Override
        public List<T> getChildren() {
            return children;
        }

        @Override
        public String getColor() {
            return color;
        }

        @Override
        public String getValue() {
            return value;
        }

        /**
         * 用户配置 getChildren方法返回的值
         */
        public void setChildren(List<T> children) {
            this.children = children;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Concrete cell type with no extra fields, for tables that only need value, color and
     * children.
     */
    public static class CellDataImpl extends CellData<CellDataImpl> {

    }

    /**
     * Header cell with an id and a display title; only getTitle is marked as an ITitle override.
     */
    public static class TableTitle implements ITitle {
        private String titleId;
        private String title;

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
}
