/*
 * Carries three plain strings, message, process and state, with getters and setters and no parsing
 * or validation.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.model;

public class ProgramDistributeResultEntity {

    private String message;
    private String process;
    private String state;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
