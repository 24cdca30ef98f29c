/*
 * Holds the full detail record of one monitored machine as a flat, mutable, serializable bean:
 * identity, controller vendor and type with their ids, network and connection data, group and
 * station placement, purchase and supplier data, and five custom values with five custom titles.
 * Every field except the 4G flag is a String, and each setter stores its argument unchanged, so no
 * value is parsed, checked or normalized here. Nothing ties fields together: a controller id and
 * its name, or a group id and its name, can disagree if set separately.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.model;

import java.io.Serializable;

public class CNC_GetMonitorDeviceDetailResult implements Serializable {
    /**
     * Kept fixed so serialized copies remain readable after compatible changes; since all fields
     * are String or boolean, serializing this class needs no other types.
     */
    private static final long serialVersionUID = -7370205922618474499L;
    private String acquisitionCode;
    private String autoSerialNumber;
    private String comments;
    private String connectWay;
    private String controllerType;
    private String controllerTypeId;
    private String controllerVendor;
    private String controllerVendorId;
    /**
     * custom1 through custom5 are separate fields from customTitle1 through customTitle5; the
     * class does not enforce that a value has a title or the reverse, so any pairing by number is
     * left to the code that reads them.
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
    private String equipmentType;
    private String groupId;
    private String groupName;
    private String handVersion;
    /**
     * Date and time values such as insertTime, produceDate and purchaseDate are held as text in
     * whatever format was supplied, so comparing them as Strings only gives time order if that
     * format sorts lexically.
     */
    private String insertTime;
    private String ip;
    /**
     * The only boolean field; its accessors are isFourG and setFourG, so tools that derive
     * property names from accessors see fourG while tools that read fields see isFourG.
     */
    private boolean isFourG;
    private String machineName;
    private String machineSN;
    private String machineType;
    private String picUrl;
    private String processRecordType;
    private String processRecordValue;
    private String produceDate;
    private String purchaseDate;
    private String qrCodeUrl;
    private String ratio;
    private String serialNumber;
    /**
     * showOrder is text, so sorting by it as a String puts "10" before "9"; numeric order needs
     * parsing by the caller.
     */
    private String showOrder;
    private String site;
    private String staging;
    private String stationCode;
    private String stationName;
    private String stopSign;
    private String supplier;
    private String supplierPhone;
    private String version;
    private String workShop;


    /**
     * Getters return the stored references directly and return null for any field never set.
     */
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

    /**
     * Custom values are returned exactly as stored; an empty string and null are different results
     * here.
     */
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

    /**
     * Titles are read independently of the values, so a title can be present for an empty slot.
     */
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

    public String getEquipmentType() {
        return equipmentType;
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

    /**
     * Returns the address text as stored; no format check or resolution happens in this class.
     */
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

    public String getProcessRecordType() {
        return processRecordType;
    }

    public String getProcessRecordValue() {
        return processRecordValue;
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

    public String getStaging() {
        return staging;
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

    public String getSupplierPhone() {
        return supplierPhone;
    }

    public String getVersion() {
        return version;
    }

    public String getWorkShop() {
        return workShop;
    }

    /**
     * Reads the 4G flag, which is false until set.
     */
    public boolean isFourG() {
        return isFourG;
    }

    /**
     * Setters assign without validation, so passing null clears a field and passing blank text
     * keeps it blank.
     */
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

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    /**
     * Assigns the field isFourG; the setter name drops the is prefix, as JavaBeans naming expects
     * for a boolean property.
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

    /**
     * Stores the address text unchanged; nothing here checks that it is a valid IP.
     */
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

    public void setProcessRecordType(String processRecordType) {
        this.processRecordType = processRecordType;
    }

    public void setProcessRecordValue(String processRecordValue) {
        this.processRecordValue = processRecordValue;
    }

    /**
     * The date text is kept as given; parsing and any time zone handling are left to callers.
     */
    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * ratio is text as well; any numeric use requires the caller to parse it and handle a null or
     * malformed value.
     */
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Accepts any text, including non-numeric values, since no parsing is done.
     */
    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStaging(String staging) {
        this.staging = staging;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * stopSign is free text here; which values mean stopped is not decided by this class.
     */
    public void setStopSign(String stopSign) {
        this.stopSign = stopSign;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierPhone(String supplierPhone) {
        this.supplierPhone = supplierPhone;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Stores the workshop text unchanged; Strings are immutable, so the stored value cannot be
     * altered through the caller's reference.
     */
    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }
}
