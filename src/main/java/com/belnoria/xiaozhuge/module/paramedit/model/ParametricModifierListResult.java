/*
 * Carries one page of modification records: a page index, a total page count and a list of
 * records. Each record holds four plain strings. The getters and setters only store and return
 * values, with no paging logic or checks.
 */
package com.belnoria.xiaozhuge.module.paramedit.model;

import java.io.Serializable;
import java.util.List;

public class ParametricModifierListResult {

    private int PageIndex;

    private int totalPage;//总页数

    private List<Record> data;

    public List<Record> getData() {
        return data;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setData(List<Record> data) {
        this.data = data;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }


    /**
     * Only Record implements Serializable, so a single record can go through Java serialization
     * but the enclosing page result cannot.
     */
    public static class Record implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized records readable after compatible edits to
         * this class.
         */
        private static final long serialVersionUID = -8345552777092250125L;

        private String date;

        private String modificationTime;

        private String modifyInformation;

        private String platformNumber;

        public String getDate() {
            return date;
        }

        public String getModificationTime() {
            return modificationTime;
        }

        public String getModifyInformation() {
            return modifyInformation;
        }

        public String getPlatformNumber() {
            return platformNumber;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setModificationTime(String modificationTime) {
            this.modificationTime = modificationTime;
        }

        public void setModifyInformation(String modifyInformation) {
            this.modifyInformation = modifyInformation;
        }

        public void setPlatformNumber(String platformNumber) {
            this.platformNumber = platformNumber;
        }
    }
}
