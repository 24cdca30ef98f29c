package com.belnoria.xiaozhuge.module.fix.mac.model;

import java.io.Serializable;

public class MacFixTimeAxisResult implements Serializable {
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
