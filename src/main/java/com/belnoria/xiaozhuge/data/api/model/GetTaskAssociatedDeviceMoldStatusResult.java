/*
 * Reports a device name and a mold name alongside five boolean status flags: fix and maintenance
 * for the device, and fix, maintenance and produce for the mold.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetTaskAssociatedDeviceMoldStatusResult {
    /**
     * Every flag is a primitive boolean that starts false, and nothing stops several from being
     * true at once, so callers must decide how to combine them.
     */
    private boolean isDeviceFix;
    private boolean isDeviceMaintenance;
    private String macName;
    private boolean isMoldFix;
    private boolean isMoldMaintenance;
    private String moldName;
    private boolean isMoldProduce;

    public String getMacName() {
        return macName;
    }

    public String getMoldName() {
        return moldName;
    }

    public boolean isDeviceFix() {
        return isDeviceFix;
    }

    public boolean isDeviceMaintenance() {
        return isDeviceMaintenance;
    }

    public boolean isMoldFix() {
        return isMoldFix;
    }

    public boolean isMoldMaintenance() {
        return isMoldMaintenance;
    }

    public boolean isMoldProduce() {
        return isMoldProduce;
    }

    /**
     * Setters write the is-prefixed fields directly, and each accessor pair drops that prefix, as
     * in isDeviceFix and setDeviceFix.
     */
    public void setDeviceFix(boolean deviceFix) {
        isDeviceFix = deviceFix;
    }

    public void setDeviceMaintenance(boolean deviceMaintenance) {
        isDeviceMaintenance = deviceMaintenance;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setMoldFix(boolean moldFix) {
        isMoldFix = moldFix;
    }

    public void setMoldMaintenance(boolean moldMaintenance) {
        isMoldMaintenance = moldMaintenance;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldProduce(boolean moldProduce) {
        isMoldProduce = moldProduce;
    }
}
