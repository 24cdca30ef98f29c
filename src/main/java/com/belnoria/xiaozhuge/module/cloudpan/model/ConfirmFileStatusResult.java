package com.belnoria.xiaozhuge.module.cloudpan.model;

import java.io.Serializable;

public class ConfirmFileStatusResult implements Serializable {
    private String status;
    private int intProcess;
    private String process;
    private String state;
    private String message;

    public String getStatus() {
        return status;
    }

    public int getIntProcess() {
        return intProcess;
    }

    public String getProcess() {
        return process;
    }

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
