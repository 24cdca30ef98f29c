/*
 * Holds the task-sheet statistics of the task report as a tree of plain beans. The top object
 * groups five sections: 30-day, 7-day and today figures, a completion-rate breakdown and
 * task-state counts. Every member is a stored value with a getter and setter, and nothing is
 * derived or checked. A section never set stays null, lists may be null or empty, and numeric
 * fields default to 0. The nested types are static, so each can be created and filled on its own
 * before being set on its parent.
 */
package com.belnoria.xiaozhuge.module.taskreport.model;

import java.util.List;

public class TaskReportTaskSheetQuantityData {

    /**
     * The underscored names are kept as they stand, and their getters and setters repeat them, as
     * in getStatistics_30day.
     */
    private Statistics30dayEntity statistics_30day;
    private Statistics7dayEntity statistics_7day;
    private StatisticsTodayEntity statistics_today;
    private TaskSheetCompletionRateEntity taskSheetCompletionRate;
    /**
     * Four task-sheet counters; no sum or ordering between them is enforced here.
     */
    private TaskStateEntity taskState;

    public Statistics30dayEntity getStatistics_30day() {
        return statistics_30day;
    }

    public Statistics7dayEntity getStatistics_7day() {
        return statistics_7day;
    }

    public StatisticsTodayEntity getStatistics_today() {
        return statistics_today;
    }

    public TaskSheetCompletionRateEntity getTaskSheetCompletionRate() {
        return taskSheetCompletionRate;
    }

    public TaskStateEntity getTaskState() {
        return taskState;
    }

    public void setStatistics_30day(Statistics30dayEntity statistics_30day) {
        this.statistics_30day = statistics_30day;
    }

    public void setStatistics_7day(Statistics7dayEntity statistics_7day) {
        this.statistics_7day = statistics_7day;
    }

    public void setStatistics_today(StatisticsTodayEntity statistics_today) {
        this.statistics_today = statistics_today;
    }

    public void setTaskSheetCompletionRate(TaskSheetCompletionRateEntity taskSheetCompletionRate) {
        this.taskSheetCompletionRate = taskSheetCompletionRate;
    }

    public void setTaskState(TaskStateEntity taskState) {
        this.taskState = taskState;
    }

    /**
     * Thirty-day section with two averages and two date-keyed series, one for completion and one
     * for operation; each point holds a date string and a single useRate.
     */
    public static class Statistics30dayEntity {

        /**
         * The averages are stored as given and are not recomputed from the lists below, so the two
         * can disagree if they are set separately.
         */
        private float averageCompletionRate;
        private float averageOperatingRate;
        /**
         * These are separate lists, and nothing ties their lengths or dates together.
         */
        private List<CompletionDataEntity> completionData;
        private List<OperatingArrayEntityX> operatingArray;

        public float getAverageCompletionRate() {
            return averageCompletionRate;
        }

        public float getAverageOperatingRate() {
            return averageOperatingRate;
        }

        public List<CompletionDataEntity> getCompletionData() {
            return completionData;
        }

        public List<OperatingArrayEntityX> getOperatingArray() {
            return operatingArray;
        }

        public void setAverageCompletionRate(float averageCompletionRate) {
            this.averageCompletionRate = averageCompletionRate;
        }

        public void setAverageOperatingRate(float averageOperatingRate) {
            this.averageOperatingRate = averageOperatingRate;
        }

        public void setCompletionData(List<CompletionDataEntity> completionData) {
            this.completionData = completionData;
        }

        public void setOperatingArray(List<OperatingArrayEntityX> operatingArray) {
            this.operatingArray = operatingArray;
        }

        public static class CompletionDataEntity {

            /**
             * The date is kept as an unparsed string, in whatever format the filler supplies.
             */
            private String date;
            private float useRate;

            public String getDate() {
                return date;
            }

            public float getUseRate() {
                return useRate;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setUseRate(float useRate) {
                this.useRate = useRate;
            }
        }

        /**
         * This has the same two fields as CompletionDataEntity but is a distinct type, so a point
         * from one list cannot go into the other without copying.
         */
        public static class OperatingArrayEntityX {

            private String date;
            private float useRate;

            public String getDate() {
                return date;
            }

            public float getUseRate() {
                return useRate;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setUseRate(float useRate) {
                this.useRate = useRate;
            }
        }
    }

    /**
     * Completion breakdown: total is an int count, and percentageData holds one entry per share
     * with its own quantity, display color and percentage text.
     */
    public static class TaskSheetCompletionRateEntity {

        /**
         * Not checked against the entries, so summing qty over percentageData may or may not equal
         * total.
         */
        private int total;
        private List<PercentageDataEntity> percentageData;

        public List<PercentageDataEntity> getPercentageData() {
            return percentageData;
        }

        public int getTotal() {
            return total;
        }

        public void setPercentageData(List<PercentageDataEntity> percentageData) {
            this.percentageData = percentageData;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class PercentageDataEntity {

            /**
             * Color and percentage are strings here, unlike the int color in TaskRateEntity, so
             * tinting a view with this color or charting the percentage needs a conversion first.
             */
            private String color;
            private String percentage;
            private int qty;

            public String getColor() {
                return color;
            }

            public String getPercentage() {
                return percentage;
            }

            public int getQty() {
                return qty;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setPercentage(String percentage) {
                this.percentage = percentage;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }
        }
    }

    /**
     * The seven-day section has no separate completion list; each OperatingArrayEntity point
     * carries both the completion rate and the operating rate for one date.
     */
    public static class Statistics7dayEntity {

        private float averageCompletionRate;
        private float averageOperatingRate;
        private List<OperatingArrayEntity> operatingArray;

        public float getAverageCompletionRate() {
            return averageCompletionRate;
        }

        public float getAverageOperatingRate() {
            return averageOperatingRate;
        }

        public List<OperatingArrayEntity> getOperatingArray() {
            return operatingArray;
        }

        public void setAverageCompletionRate(float averageCompletionRate) {
            this.averageCompletionRate = averageCompletionRate;
        }

        public void setAverageOperatingRate(float averageOperatingRate) {
            this.averageOperatingRate = averageOperatingRate;
        }

        public void setOperatingArray(List<OperatingArrayEntity> operatingArray) {
            this.operatingArray = operatingArray;
        }

        public static class OperatingArrayEntity {

            /**
             * Both rates sit on the same point, so for a given date they cannot fall out of step
             * the way the two 30-day lists can.
             */
            private float completionUseRate;
            private String date;
            private float operatingUseRate;

            public float getCompletionUseRate() {
                return completionUseRate;
            }

            public String getDate() {
                return date;
            }

            public float getOperatingUseRate() {
                return operatingUseRate;
            }

            public void setCompletionUseRate(float completionUseRate) {
                this.completionUseRate = completionUseRate;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setOperatingUseRate(float operatingUseRate) {
                this.operatingUseRate = operatingUseRate;
            }
        }
    }

    /**
     * Today's section holds only two single rates and no series.
     */
    public static class StatisticsTodayEntity {

        /**
         * This is a float that defaults to 0, so an unset rate reads as 0 rather than as missing.
         */
        private float punctualityRate;
        private float timelyCompletionRate;

        public float getPunctualityRate() {
            return punctualityRate;
        }

        public float getTimelyCompletionRate() {
            return timelyCompletionRate;
        }

        public void setPunctualityRate(float punctualityRate) {
            this.punctualityRate = punctualityRate;
        }

        public void setTimelyCompletionRate(float timelyCompletionRate) {
            this.timelyCompletionRate = timelyCompletionRate;
        }
    }

    /**
     * The counts default to 0 when not set, and no relation is kept between them, such as
     * completed plus toBeProduced equalling the total.
     */
    public static class TaskStateEntity {

        private int completed;
        private int qtyProduction;
        private int toBeProduced;
        private int totalQtyTaskSheets;

        public int getCompleted() {
            return completed;
        }

        public int getQtyProduction() {
            return qtyProduction;
        }

        public int getToBeProduced() {
            return toBeProduced;
        }

        public int getTotalQtyTaskSheets() {
            return totalQtyTaskSheets;
        }

        public void setCompleted(int completed) {
            this.completed = completed;
        }

        public void setQtyProduction(int qtyProduction) {
            this.qtyProduction = qtyProduction;
        }

        public void setToBeProduced(int toBeProduced) {
            this.toBeProduced = toBeProduced;
        }

        public void setTotalQtyTaskSheets(int totalQtyTaskSheets) {
            this.totalQtyTaskSheets = totalQtyTaskSheets;
        }
    }
}
