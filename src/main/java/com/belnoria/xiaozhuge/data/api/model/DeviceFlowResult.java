/*
 * Carries three independent on/off switches, each a primitive boolean with a getter and setter.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class DeviceFlowResult {
    /**
     * Because these are primitives, all three flags read false until set, so a missing value
     * cannot be told apart from an explicit false.
     */
    private boolean openChangeMoldFlow;
    private boolean openFirstCheckFlow;
    private boolean openInspectionCheckFlow;

    public boolean isOpenChangeMoldFlow() {
        return openChangeMoldFlow;
    }

    public boolean isOpenFirstCheckFlow() {
        return openFirstCheckFlow;
    }

    public boolean isOpenInspectionCheckFlow() {
        return openInspectionCheckFlow;
    }

    /**
     * Setters overwrite without cross-checks, so enabling one flag does not change the others.
     */
    public void setOpenChangeMoldFlow(boolean openChangeMoldFlow) {
        this.openChangeMoldFlow = openChangeMoldFlow;
    }

    public void setOpenFirstCheckFlow(boolean openFirstCheckFlow) {
        this.openFirstCheckFlow = openFirstCheckFlow;
    }

    public void setOpenInspectionCheckFlow(boolean openInspectionCheckFlow) {
        this.openInspectionCheckFlow = openInspectionCheckFlow;
    }
}
