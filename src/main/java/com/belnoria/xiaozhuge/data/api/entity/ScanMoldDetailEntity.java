/*
 * Holds the details of one mold, with nine status code constants for comparing against the string
 * status field. Besides display strings such as name, number, picture, position and lifecycle, it
 * carries an invalid flag, a stock-type flag and a list of install tool records whose type comes
 * from MoldDetailsResult. Every member is a direct getter or setter, so the list is held by
 * reference.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;

import java.util.List;

public class ScanMoldDetailEntity {
    /**
     * The codes are consecutive decimal strings from "0" to "8", one per constant; compare them
     * with equals, since status is a String.
     */
    public static final String STATUS_IN_LIBRARY = "0";
    public static final String STATUS_USE = "1";
    public static final String STATUS_MAINTENANCE = "2";
    public static final String STATUS_FIX = "3";
    public static final String STATUS_FIX_BY_OTHER = "4";
    public static final String STATUS_SCRAP = "5";
    public static final String STATUS_CUSTOM = "6";
    public static final String STATUS_OUT_LIBRARY = "7";
    public static final String STATUS_TEST_MOLD = "8";

    private String moldName;
    private String combinedNumber;
    private String pic;
    private String position;
    private String moldNo;
    /**
     * Kept as a string code while statusStr holds a separate text; this class does not link the
     * two, so setting one leaves the other unchanged.
     */
    private String status;
    private String lifecycle;
    private String statusStr;
    /**
     * Both boolean flags default to false; this one is read through isInvalid and written through
     * setInvalid.
     */
    private boolean isInvalid;
    private List<MoldDetailsResult.MoldInstallToolsEntity> moldInstallTools;//模具的装机工具信息
    private boolean moldStockType;

    public String getCombinedNumber() {
        return combinedNumber;
    }

    public String getLifecycle() {
        return lifecycle;
    }

    public List<MoldDetailsResult.MoldInstallToolsEntity> getMoldInstallTools() {
        return moldInstallTools;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getPic() {
        return pic;
    }

    public String getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public boolean isMoldStockType() {
        return moldStockType;
    }

    public void setCombinedNumber(String combinedNumber) {
        this.combinedNumber = combinedNumber;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    public void setLifecycle(String lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change what getMoldInstallTools
     * returns.
     */
    public void setMoldInstallTools(List<MoldDetailsResult.MoldInstallToolsEntity> moldInstallTools) {
        this.moldInstallTools = moldInstallTools;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setMoldStockType(boolean moldStockType) {
        this.moldStockType = moldStockType;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }
}
