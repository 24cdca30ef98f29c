/*
 * Models a three-level tree: a top record for one plan and part, a list of task entries under it,
 * and under each task a list of per-machine allotments. Each level is a plain bean with getters
 * and setters. Lists are stored and returned by reference, and quantities and dates are strings.
 * No code here relates the levels to each other, so totals such as allotted plus unallotted are
 * neither computed nor checked. Urgent and status appear at both the top and the task level and
 * are set independently.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import java.util.List;

public class CNC_MeldeTorAssignDetailEntity {
    private String orderNo;

    private String partId;

    private String partNum;

    private String planId;

    private String planNo;

    private String planStartDate;

    /**
     * Null until set; the getter returns this same list, so adding or removing tasks through it
     * changes this object.
     */
    private List<ProcessTaskListEntity> processTaskList;

    private String productName;

    private String productPic;

    /**
     * The top-level qty is not derived from the tasks' qty values; it holds whatever was set.
     */
    private String qty;

    /**
     * status is free text at both levels, and the top-level value is not computed from the tasks'
     * statuses.
     */
    private String status;

    private boolean urgent;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartId() {
        return partId;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public List<ProcessTaskListEntity> getProcessTaskList() {
        return processTaskList;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getQty() {
        return qty;
    }

    public String getStatus() {
        return status;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setProcessTaskList(List<ProcessTaskListEntity> processTaskList) {
        this.processTaskList = processTaskList;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * One task under the plan. It repeats orderNo, planStartDate, productPic and urgent as its own
     * fields, and these may differ from the parent's because nothing copies them across.
     */
    public static class ProcessTaskListEntity {
        /**
         * Null until set and possibly empty, so callers that iterate it have to handle both cases.
         */
        private List<AllotMachineEntity> allotMachine;

        /**
         * allotQty, qty and unallotQty are independent strings: for example, qty "10" with
         * allotQty "6" does not make unallotQty "4" here, since any such relation comes from
         * whatever sets them.
         */
        private String allotQty;

        private String orderNo;

        private String planStartDate;

        private String processId;

        private String processName;

        private String processNo;

        /**
         * processTaskId and processTaskNo are distinct from processId and processNo, and each pair
         * is set on its own.
         */
        private String processTaskId;

        private String processTaskNo;

        private String productPic;

        private String qty;

        private String status;

        private String unallotQty;

        /**
         * Task-level flag, false until set and separate from the parent's urgent.
         */
        private boolean urgent;

        public List<AllotMachineEntity> getAllotMachine() {
            return allotMachine;
        }

        public String getAllotQty() {
            return allotQty;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPlanStartDate() {
            return planStartDate;
        }

        public String getProcessId() {
            return processId;
        }

        public String getProcessName() {
            return processName;
        }

        public String getProcessNo() {
            return processNo;
        }

        public String getProcessTaskId() {
            return processTaskId;
        }

        public String getProcessTaskNo() {
            return processTaskNo;
        }

        public String getProductPic() {
            return productPic;
        }

        public String getQty() {
            return qty;
        }

        public String getStatus() {
            return status;
        }

        public String getUnallotQty() {
            return unallotQty;
        }

        public boolean isUrgent() {
            return urgent;
        }

        public void setAllotMachine(List<AllotMachineEntity> allotMachine) {
            this.allotMachine = allotMachine;
        }

        public void setAllotQty(String allotQty) {
            this.allotQty = allotQty;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPlanStartDate(String planStartDate) {
            this.planStartDate = planStartDate;
        }

        public void setProcessId(String processId) {
            this.processId = processId;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public void setProcessNo(String processNo) {
            this.processNo = processNo;
        }

        public void setProcessTaskId(String processTaskId) {
            this.processTaskId = processTaskId;
        }

        public void setProcessTaskNo(String processTaskNo) {
            this.processTaskNo = processTaskNo;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUnallotQty(String unallotQty) {
            this.unallotQty = unallotQty;
        }

        public void setUrgent(boolean urgent) {
            this.urgent = urgent;
        }

        /**
         * One machine's share of the task: macId and machineName as given, plus its allotQty as
         * text. The per-machine amounts are not summed into the task's allotQty anywhere here.
         */
        public static class AllotMachineEntity {
            private String allotQty;

            private String macId;

            private String machineName;

            public String getAllotQty() {
                return allotQty;
            }

            public String getMacId() {
                return macId;
            }

            public String getMachineName() {
                return machineName;
            }

            public void setAllotQty(String allotQty) {
                this.allotQty = allotQty;
            }

            public void setMacId(String macId) {
                this.macId = macId;
            }

            public void setMachineName(String machineName) {
                this.machineName = machineName;
            }
        }
    }
}
