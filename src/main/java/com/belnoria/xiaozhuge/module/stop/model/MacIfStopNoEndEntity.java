/*
 * Carries the answer to whether a machine has an unfinished earlier special stop, together with
 * that stop's reason id and reason text. Unlike the other models here, it is not Serializable.
 */
package com.belnoria.xiaozhuge.module.stop.model;

/**
 * {"state":"0","stopReasonId":"6a0bf83a-e312-48bc-b431-42860121bcfd","stopReasons":"无"}
 * 整理多个机械停机结束及中途停机的接口
 */

public class MacIfStopNoEndEntity {

    /**
     * Compare with MAC_STOP_NOT_FINISH.equals(getState()), which gives false rather than throwing
     * when state is null.
     */
    public static final String MAC_STOP_NOT_FINISH="1";//停机没有结束

    private String state; //是否未结束的上次特殊停机 0为无，1为有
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
