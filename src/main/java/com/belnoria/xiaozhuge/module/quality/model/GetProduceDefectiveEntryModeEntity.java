/*
 * Holds one mode string, readable through a getter only, with no setter.
 */
package com.belnoria.xiaozhuge.module.quality.model;

import java.io.Serializable;

public class GetProduceDefectiveEntryModeEntity implements Serializable {
    private String mode;

    public String getMode() {
        return mode;
    }
}
