/*
 * Pairs a processType string with a nested FixCount that holds six int totals. Both levels are
 * plain mutable beans with no logic. fixTotalCount starts null, so callers must set it or
 * null-check it before reading totals, while each total inside a FixCount starts at 0.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

public class FixProcessTypeResult {
    /**
     * Holds a reference to a separately built FixCount. The setter stores the given object itself,
     * so later changes to that object show through this holder.
     */
    private FixCount fixTotalCount;
    private String processType;

    public FixCount getFixTotalCount() {
        return fixTotalCount;
    }

    public String getProcessType() {
        return processType;
    }

    public void setFixTotalCount(FixCount fixTotalCount) {
        this.fixTotalCount = fixTotalCount;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    /**
     * Static nested, so a FixCount can be created without an outer instance, as new
     * FixProcessTypeResult.FixCount(). The six totals are separate ints; nothing here sums them or
     * checks that they are non-negative.
     */
    public static class FixCount {
        /**
         * Primitive int, so an unset total reads 0 rather than null, and a count that was never
         * set cannot be told apart from a real zero.
         */
        private int totalAllocation;
        private int totalBack;
        private int totalCheck;
        private int totalCheckFix;
        private int totalFixIng;
        private int totalWaitFix;

        public int getTotalAllocation() {
            return totalAllocation;
        }

        public int getTotalBack() {
            return totalBack;
        }

        public int getTotalCheck() {
            return totalCheck;
        }

        public int getTotalCheckFix() {
            return totalCheckFix;
        }

        public int getTotalFixIng() {
            return totalFixIng;
        }

        public int getTotalWaitFix() {
            return totalWaitFix;
        }

        public void setTotalAllocation(int totalAllocation) {
            this.totalAllocation = totalAllocation;
        }

        public void setTotalBack(int totalBack) {
            this.totalBack = totalBack;
        }

        public void setTotalCheck(int totalCheck) {
            this.totalCheck = totalCheck;
        }

        public void setTotalCheckFix(int totalCheckFix) {
            this.totalCheckFix = totalCheckFix;
        }

        public void setTotalFixIng(int totalFixIng) {
            this.totalFixIng = totalFixIng;
        }

        public void setTotalWaitFix(int totalWaitFix) {
            this.totalWaitFix = totalWaitFix;
        }
    }
}
