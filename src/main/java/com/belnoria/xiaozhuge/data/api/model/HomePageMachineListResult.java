/*
 * Describes one machine's live status: identity, state code, heating, motor and mold-adjust
 * status, current plan and product, completion rate, cycle period, images and three values T1, T2
 * and T3. The state arrives as a String code that callers compare with the four DEVICE_STATUS
 * constants. Fields are plain and unchecked, and every accessor only reads or writes one field.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class HomePageMachineListResult {
    /**
     * 关机
     */
    public static final String DEVICE_STATUS_OFFLINE = "0";
    /**
     * 待机
     */
    public static final String DEVICE_STATUS_IDLE = "1";
    /**
     * 工作中
     */
    public static final String DEVICE_STATUS_WORK = "2";
    /**
     * 异常
     */
    public static final String DEVICE_STATUS_ERROR = "3";

    /**
     * Primitive float, so an absent rate reads as 0 rather than null; no range is enforced, so any
     * value passes through.
     */
    private float completionRate;
    private String cyclePeriod;
    private String deviceId;
    private String deviceName;
    /**
     * Compared against the DEVICE_STATUS constants as text; use equals, since == on Strings
     * compares references, and a value outside the four codes is stored unchanged.
     */
    private String deviceState;
    private String electricHeatStatus;
    /**
     * Finish count as a String; callers must parse it before arithmetic.
     */
    private String finishNumber;
    private String macType;
    private String moldAdjustStatus;
    private String motorStatus;
    private String planNumber;
    private String productColor;
    private String productName;
    /**
     * Primitive flags default to false, so a record without these values reads all three as false.
     */
    private boolean isFourG;
    private boolean isSigmatek;
    private boolean urgent;

    /**
     * T1, T2 and T3 are kept as opaque Strings with no parsing or units applied here.
     */
    private String T1;
    private String T2;
    private String T3;

    /**
     * pic and productImg are two separate image fields; neither getter falls back to the other
     * when one is null.
     */
    private String pic;
    private String productImg;

    public float getCompletionRate() {
        return completionRate;
    }

    public String getCyclePeriod() {
        return cyclePeriod;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public String getElectricHeatStatus() {
        return electricHeatStatus;
    }

    public String getFinishNumber() {
        return finishNumber;
    }

    public String getMacType() {
        return macType;
    }

    public String getMoldAdjustStatus() {
        return moldAdjustStatus;
    }

    public String getMotorStatus() {
        return motorStatus;
    }

    public String getPic() {
        return pic;
    }

    public String getPlanNumber() {
        return planNumber;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductImg() {
        return productImg;
    }

    public String getProductName() {
        return productName;
    }

    public String getT1() {
        return T1;
    }

    public String getT2() {
        return T2;
    }

    public String getT3() {
        return T3;
    }

    public boolean isFourG() {
        return isFourG;
    }

    public boolean isSigmatek() {
        return isSigmatek;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setCompletionRate(float completionRate) {
        this.completionRate = completionRate;
    }

    public void setCyclePeriod(String cyclePeriod) {
        this.cyclePeriod = cyclePeriod;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Does not check the code against the DEVICE_STATUS constants; any text, including null, is
     * stored.
     */
    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public void setElectricHeatStatus(String electricHeatStatus) {
        this.electricHeatStatus = electricHeatStatus;
    }

    public void setFinishNumber(String finishNumber) {
        this.finishNumber = finishNumber;
    }

    /**
     * The setter name gives the property fourG while the field is isFourG; setSigmatek follows the
     * same pattern.
     */
    public void setFourG(boolean fourG) {
        isFourG = fourG;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public void setMoldAdjustStatus(String moldAdjustStatus) {
        this.moldAdjustStatus = moldAdjustStatus;
    }

    public void setMotorStatus(String motorStatus) {
        this.motorStatus = motorStatus;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPlanNumber(String planNumber) {
        this.planNumber = planNumber;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSigmatek(boolean sigmatek) {
        isSigmatek = sigmatek;
    }

    public void setT1(String t1) {
        T1 = t1;
    }

    public void setT2(String t2) {
        T2 = t2;
    }

    public void setT3(String t3) {
        T3 = t3;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
