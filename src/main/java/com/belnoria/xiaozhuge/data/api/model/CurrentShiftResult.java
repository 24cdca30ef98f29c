/*
 * Read-only shift record of produceDate, shiftId and shiftName, all strings, with the date left
 * unparsed.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class CurrentShiftResult implements Serializable {
    private String produceDate;
    private String shiftId;
    private String shiftName;

    public String getProduceDate() {
        return produceDate;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }
}
