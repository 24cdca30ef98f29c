/*
 * Holds the result of a lookup from a scanned QR code: an id, a name and a number for the match.
 * It also carries integer codes for machine type and result type, plus a system type code.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class FindByQREntity {

    private int macType;

    private String resultId;

    private String resultName;

    private String resultNo;

    /**
     * 0  值仅用于AI上的产品
     * 1  用户管理、机台管理、备件管理
     */
    private int resultType;

    /**
     * 0  SPCAPP
     * 1  MESAPP
     * 2  AIAPP
     */
    private String systemType;

    public int getMacType() {
        return macType;
    }

    public String getResultId() {
        return resultId;
    }

    public String getResultName() {
        return resultName;
    }

    public String getResultNo() {
        return resultNo;
    }

    public int getResultType() {
        return resultType;
    }

    /**
     * This code is a String while resultType is an int, so compare it as text, for example
     * "1".equals(getSystemType()).
     */
    public String getSystemType() {
        return systemType;
    }

    public void setMacType(int macType) {
        this.macType = macType;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setResultNo(String resultNo) {
        this.resultNo = resultNo;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
