/*
 * Holds one key and value pair of strings, each readable only through its own getter.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

import java.io.Serializable;

public class MonitorAlarmDetailResult implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
