/*
 * Pairs a boolean moldStockType with a list of StatusEntity rows. Each row holds a status text, a
 * statusInt code kept as a String, and a selection flag.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.util.List;

public class GetMoldStatusEntity {

    private boolean moldStockType;

    private List<StatusEntity> status;

    public List<StatusEntity> getStatus() {
        return status;
    }

    public boolean isMoldStockType() {
        return moldStockType;
    }

    public void setMoldStockType(boolean moldStockType) {
        this.moldStockType = moldStockType;
    }

    public void setStatus(List<StatusEntity> status) {
        this.status = status;
    }

    public static class StatusEntity {
        private String status;
        private String statusInt;
        /**
         * Selection state lives on each row and starts false; setting one row does not clear the
         * others, so any single-choice rule must be kept by the caller.
         */
        private boolean isSelect;

        public String getStatus() {
            return status;
        }

        public String getStatusInt() {
            return statusInt;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusInt(String statusInt) {
            this.statusInt = statusInt;
        }
    }
}
