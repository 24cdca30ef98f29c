/*
 * Read-only holder of one time-axis entry: three strings for day, event and time point, each
 * exposed only through a getter.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

import java.io.Serializable;

public class MoldFixTimeAxisResult implements Serializable {
    private String day;
    private String event;
    private String timePoint;

    public String getDay() {
        return day;
    }

    public String getEvent() {
        return event;
    }

    public String getTimePoint() {
        return timePoint;
    }
}
