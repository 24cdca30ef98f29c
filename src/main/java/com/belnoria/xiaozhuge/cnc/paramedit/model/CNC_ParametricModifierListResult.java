/*
 * Holds one list entry as eleven String fields, each read and written only through its own plain
 * getter and setter, with no validation, conversion or defaults, so every field stays null until
 * it is set.
 */
package com.belnoria.xiaozhuge.cnc.paramedit.model;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor and are
 * filled through the setters; equals, hashCode and toString are not overridden, so two instances
 * compare by identity.
 */
public class CNC_ParametricModifierListResult {

        /**
         * Kept as text rather than a date type, so any parsing or formatting of this time is left
         * to whoever reads it.
         */
        private String addTime;

        private String machineId;

        private String machineName;

        private String operation;

        private String partId;

        /**
         * Held as a String like every other field, so a caller that needs a number must parse it
         * and handle empty or non-numeric text itself.
         */
        private String partNum;

        private String planNo;

        private String processName;

        private String productName;

        private String spec;

        private String taskNo;

        public String getAddTime() {
            return addTime;
        }

        public String getMachineId() {
            return machineId;
        }

        public String getMachineName() {
            return machineName;
        }

        public String getOperation() {
            return operation;
        }

        public String getPartId() {
            return partId;
        }

        public String getPartNum() {
            return partNum;
        }

        public String getPlanNo() {
            return planNo;
        }

        public String getProcessName() {
            return processName;
        }

        public String getProductName() {
            return productName;
        }

        public String getSpec() {
            return spec;
        }

        public String getTaskNo() {
            return taskNo;
        }

        /**
         * None of the setters check their argument, so null and empty strings are stored as given.
         */
        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setMachineId(String machineId) {
            this.machineId = machineId;
        }

        public void setMachineName(String machineName) {
            this.machineName = machineName;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public void setPartId(String partId) {
            this.partId = partId;
        }

        public void setPartNum(String partNum) {
            this.partNum = partNum;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }


}
