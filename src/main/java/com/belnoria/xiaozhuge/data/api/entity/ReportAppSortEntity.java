/*
 * Describes how report entries are ordered and what state each one is in. reportAppIdSort carries
 * the ordering as a single string, while details lists per-app records with a level, a value, a
 * report date and two flags for new and history reports. Both levels are plain mutable holders
 * with no logic, so the list and its elements are shared by reference with whoever sets them.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.util.List;

public class ReportAppSortEntity {

    /**
     * One string for the whole order; how entries are separated inside it is not parsed here.
     */
    private String reportAppIdSort;
    private List<DetailsEntity> details;

    public List<DetailsEntity> getDetails() {
        return details;
    }

    public String getReportAppIdSort() {
        return reportAppIdSort;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getDetails.
     */
    public void setDetails(List<DetailsEntity> details) {
        this.details = details;
    }

    public void setReportAppIdSort(String reportAppIdSort) {
        this.reportAppIdSort = reportAppIdSort;
    }

    public static class DetailsEntity {

        private String appId;
        /**
         * Both boolean flags default to false when never set.
         */
        private boolean hasHistoryReport;
        private boolean hasNewReport;
        private String level;
        private String reportDate;
        private String value;

        public String getAppId() {
            return appId;
        }

        public String getLevel() {
            return level;
        }

        public String getReportDate() {
            return reportDate;
        }

        public String getValue() {
            return value;
        }

        public boolean isHasHistoryReport() {
            return hasHistoryReport;
        }

        public boolean isHasNewReport() {
            return hasNewReport;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setHasHistoryReport(boolean hasHistoryReport) {
            this.hasHistoryReport = hasHistoryReport;
        }

        public void setHasNewReport(boolean hasNewReport) {
            this.hasNewReport = hasNewReport;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
