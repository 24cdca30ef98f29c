package com.belnoria.xiaozhuge.module.call.model;

import java.io.Serializable;

public class CallListEntity implements Serializable {
    private boolean back;
    private String callNotes;
    private String callTypeName;
    private String dateTime;
    private String id;
    private String machineId;
    private String machineName;
    private String operator;
    private int status;

    public boolean isBack() {
        return back;
    }

    public String getCallNotes() {
        return callNotes;
    }

    public String getCallTypeName() {
        return callTypeName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getId() {
        return id;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getOperator() {
        return operator;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
