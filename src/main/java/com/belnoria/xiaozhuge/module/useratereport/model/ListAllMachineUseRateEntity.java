/*
 * Carries four lists of per-day entries, split into month and week ranges, with each day held as
 * separate year, month and day number strings plus a holiday flag. Apart from plain accessors, the
 * only logic is getDateDesc, which turns an entry's month and day into a display label and marks
 * holidays with a localized rest text read through ResourceUtils.
 */
package com.belnoria.xiaozhuge.module.useratereport.model;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.List;

public class ListAllMachineUseRateEntity {
    /**
     * The four lists are set and read independently; no setter checks that the month and week
     * lists agree in length or in dates.
     */
    private List<WorkingEfficiencyEntity> monthEfficiency;
    private List<WorkingEfficiencyEntity> monthWorkingEfficiency;
    private List<WorkingEfficiencyEntity> weekEfficiency;
    private List<WorkingEfficiencyEntity> weekWorkingEfficiency;

    public List<WorkingEfficiencyEntity> getMonthEfficiency() {
        return monthEfficiency;
    }

    public void setMonthEfficiency(List<WorkingEfficiencyEntity> monthEfficiency) {
        this.monthEfficiency = monthEfficiency;
    }

    public List<WorkingEfficiencyEntity> getMonthWorkingEfficiency() {
        return monthWorkingEfficiency;
    }

    public void setMonthWorkingEfficiency(List<WorkingEfficiencyEntity> monthWorkingEfficiency) {
        this.monthWorkingEfficiency = monthWorkingEfficiency;
    }

    public List<WorkingEfficiencyEntity> getWeekEfficiency() {
        return weekEfficiency;
    }

    public void setWeekEfficiency(List<WorkingEfficiencyEntity> weekEfficiency) {
        this.weekEfficiency = weekEfficiency;
    }

    public List<WorkingEfficiencyEntity> getWeekWorkingEfficiency() {
        return weekWorkingEfficiency;
    }

    public void setWeekWorkingEfficiency(List<WorkingEfficiencyEntity> weekWorkingEfficiency) {
        this.weekWorkingEfficiency = weekWorkingEfficiency;
    }

    public static class WorkingEfficiencyEntity {
        private String dayNo;
        /**
         * Read only by getDateDesc, where it decides whether the rest label is appended.
         */
        private boolean holiday;
        private String monthNo;
        private String pre;
        private String statDate;
        private String yearNo;

        /**
         * Joins monthNo and dayNo through StringUtils with "-" as the separator, so monthNo "3"
         * and dayNo "15" are meant to give "3-15", and a holiday adds the rest label in
         * parentheses after it. The result is marked nullable, so callers must handle null; how
         * null or empty parts are joined is decided by StringUtils.
         */
        @Nullable
        public String getDateDesc() {
            String md = StringUtils.concatWithSeparator(getMonthNo(), getDayNo(), "-");
            // The parenthesised label is built first and then concatenated, so the holiday form is
            // the plain label followed directly by it, with no space in between.
            if (isHoliday()) {
                return StringUtils.concat(md, "(" + ResourceUtils.getString(R.string.rest_label) + ")");
            }

            return md;
        }

        public String getDayNo() {
            return dayNo;
        }

        public void setDayNo(String dayNo) {
            this.dayNo = dayNo;
        }

        public boolean isHoliday() {
            return holiday;
        }

        public void setHoliday(boolean holiday) {
            this.holiday = holiday;
        }

        public String getMonthNo() {
            return monthNo;
        }

        public void setMonthNo(String monthNo) {
            this.monthNo = monthNo;
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }

        public String getStatDate() {
            return statDate;
        }

        public void setStatDate(String statDate) {
            this.statDate = statDate;
        }

        public String getYearNo() {
            return yearNo;
        }

        public void setYearNo(String yearNo) {
            this.yearNo = yearNo;
        }
    }
}
