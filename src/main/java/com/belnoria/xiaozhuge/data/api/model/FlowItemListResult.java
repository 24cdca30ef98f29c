/*
 * Reply with a code, a msg and a list of items. The code is text, and the list is null if never
 * set.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;
import java.util.List;

public class FlowItemListResult implements Serializable {
    private String code;
    private List<DataEntity> data;
    private String msg;

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Item with an id and a name; choose is its only mutable field and is false until setChoose
     * runs.
     */
    public static class DataEntity implements Serializable {
        private String itemId;
        private String itemName;
        private boolean choose;

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
