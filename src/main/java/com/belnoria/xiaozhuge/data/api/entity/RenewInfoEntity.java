/*
 * Holds a renewal reminder: a remind-type string and a nested DataEntity that pairs a day count
 * with a machine count, both kept as strings.
 */
package com.belnoria.xiaozhuge.data.api.entity;

/**
 * 续费信息实体
 */
public class RenewInfoEntity {

    /**
     * Stays null until setData is called, so a caller reading getData().getDays() must check it
     * first.
     */
    private DataEntity data;
    private String remindType;

    public DataEntity getData() {
        return data;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public static class DataEntity {

        /**
         * Kept as a String rather than a number, so any arithmetic needs parsing by the caller.
         */
        private String days;
        private String machineNum;

        public String getDays() {
            return days;
        }

        public String getMachineNum() {
            return machineNum;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setMachineNum(String machineNum) {
            this.machineNum = machineNum;
        }
    }
}
