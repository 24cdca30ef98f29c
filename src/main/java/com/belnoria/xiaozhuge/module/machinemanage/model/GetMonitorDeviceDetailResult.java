/*
 * Carries the detail record of one monitored machine: identity and serial numbers, controller
 * vendor and type with their IDs, network and station data, group, supplier, dates, pictures, and
 * five custom values with five titles. Every value is a String except the 4G flag, and each
 * accessor reads or writes its field with no check or conversion. The Gson annotation shows that
 * JSON keys map by field name, with one key renamed. Serializable lets the whole object pass
 * through Java serialization in one piece.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetMonitorDeviceDetailResult implements Serializable{
    /**
     * Fixed version ID for Java serialization. Bytes written under one value fail with
     * InvalidClassException when read into a class that declares another value. Keeping it while
     * only adding fields lets old data load, with the new fields left at their defaults.
     */
    private static final long serialVersionUID = -7370205922618474499L;

    private String acquisitionCode;
    private String autoSerialNumber;
    private String comments;
    private String connectWay;
    private String controllerType;
    /**
     * controllerTypeId and controllerVendorId sit beside their display names. Nothing here checks
     * that a name and its ID belong together, and setting one does not update the other.
     */
    private String controllerTypeId;
    private String controllerVendor;
    private String controllerVendorId;
    /**
     * custom1 to custom5 and customTitle1 to customTitle5 are independent strings. The class does
     * not link a value to the title that shares its number.
     */
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    private String customTitle1;
    private String customTitle2;
    private String customTitle3;
    private String customTitle4;
    private String customTitle5;
    private String cutSheet;
    /**
     * Gson matches JSON keys to field names, so this flag is filled from the key isFourG. The
     * class has an implicit no-arg constructor, so a missing key leaves the flag false.
     */
    private boolean isFourG;
    private String groupId;
    private String groupName;
    private String handVersion;
    /**
     * insertTime, produceDate and purchaseDate are kept as raw text. No date parsing or format
     * check happens in this class, so any format the source sends is stored as is.
     */
    private String insertTime;
    private String ip;
    private String machineName;
    private String machineSN;
    private String machineType;
    private String picUrl;
    private String produceDate;
    private String purchaseDate;
    private String qrCodeUrl;
    private String ratio;
    private String serialNumber;
    /**
     * showOrder is a String, so sorting records by it compares text, not numbers; "10" comes
     * before "9".
     */
    private String showOrder;
    private String site;
    private String stationCode;
    private String stationName;
    private String stopSign;
    private String supplier;

    /**
     * The JSON key supplierContact fills this field. Renaming the field or its accessors leaves
     * the key unchanged, but removing the annotation would make Gson look for the key
     * supplierPhone instead.
     */
    @SerializedName("supplierContact")
    private String supplierPhone;
    private String version;
    private String workShop;


    public String getAcquisitionCode() {
        return acquisitionCode;
    }

    public String getAutoSerialNumber() {
        return autoSerialNumber;
    }

    public String getComments() {
        return comments;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public String getControllerType() {
        return controllerType;
    }

    public String getControllerTypeId() {
        return controllerTypeId;
    }

    public String getControllerVendor() {
        return controllerVendor;
    }

    public String getControllerVendorId() {
        return controllerVendorId;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public String getCustomTitle1() {
        return customTitle1;
    }

    public String getCustomTitle2() {
        return customTitle2;
    }

    public String getCustomTitle3() {
        return customTitle3;
    }

    public String getCustomTitle4() {
        return customTitle4;
    }

    public String getCustomTitle5() {
        return customTitle5;
    }

    public String getCutSheet() {
        return cutSheet;
    }

    /**
     * The accessor pair follows the bean rule for a boolean property named fourG, while the field
     * itself is named isFourG. Gson goes by the field name, not these methods.
     */
    public boolean isFourG() {
        return isFourG;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHandVersion() {
        return handVersion;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public String getIp() {
        return ip;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMachineSN() {
        return machineSN;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getRatio() {
        return ratio;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public String getSite() {
        return site;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStopSign() {
        return stopSign;
    }

    public String getSupplier() {
        return supplier;
    }

    /**
     * Returns the value Gson read from the JSON key supplierContact, or null if that key was
     * absent.
     */
    public String getSupplierPhone() {
        return supplierPhone;
    }

    public String getVersion() {
        return version;
    }

    public String getWorkShop() {
        return workShop;
    }

    public void setAcquisitionCode(String acquisitionCode) {
        this.acquisitionCode = acquisitionCode;
    }

    public void setAutoSerialNumber(String autoSerialNumber) {
        this.autoSerialNumber = autoSerialNumber;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }

    public void setControllerTypeId(String controllerTypeId) {
        this.controllerTypeId = controllerTypeId;
    }

    public void setControllerVendor(String controllerVendor) {
        this.controllerVendor = controllerVendor;
    }

    public void setControllerVendorId(String controllerVendorId) {
        this.controllerVendorId = controllerVendorId;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public void setCustomTitle1(String customTitle1) {
        this.customTitle1 = customTitle1;
    }

    public void setCustomTitle2(String customTitle2) {
        this.customTitle2 = customTitle2;
    }

    public void setCustomTitle3(String customTitle3) {
        this.customTitle3 = customTitle3;
    }

    public void setCustomTitle4(String customTitle4) {
        this.customTitle4 = customTitle4;
    }

    public void setCustomTitle5(String customTitle5) {
        this.customTitle5 = customTitle5;
    }

    public void setCutSheet(String cutSheet) {
        this.cutSheet = cutSheet;
    }

    /**
     * No this. prefix is needed because the parameter fourG has a different name from the field
     * isFourG.
     */
    public void setFourG(boolean fourG) {
        isFourG = fourG;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHandVersion(String handVersion) {
        this.handVersion = handVersion;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMachineSN(String machineSN) {
        this.machineSN = machineSN;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStopSign(String stopSign) {
        this.stopSign = stopSign;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /**
     * The parameter is named after the JSON key, but the value is stored in supplierPhone, so
     * getSupplierPhone returns it.
     */
    public void setSupplierPhone(String supplierContact) {
        this.supplierPhone = supplierContact;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }

    /**
     * Static, so it reads the class constant without an instance. Java serialization uses the
     * field itself, not this method.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
