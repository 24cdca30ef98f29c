/*
 * Reports whether a machine has an unfinished stop, along with that stop's reason id and reason
 * text. Unlike the other models here, it is not Serializable.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

public class ASSY_MacIfStopNoEndEntity {
    /**
     * The value of state that means the stop is not finished; compare with equals, since state is
     * a String.
     */
    public static final String MAC_STOP_NOT_FINISH = "1";

    private String state;
    private String stopReasonId;
    private String stopReasons;

    public String getState() {
        return state;
    }

    public String getStopReasonId() {
        return stopReasonId;
    }

    public String getStopReasons() {
        return stopReasons;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStopReasonId(String stopReasonId) {
        this.stopReasonId = stopReasonId;
    }

    public void setStopReasons(String stopReasons) {
        this.stopReasons = stopReasons;
    }
}
