/*
 * Holds the detail record of one auxiliary device: asset number, auxiliary ID and type, model,
 * vendor, protocol with its ID, DTU, group, site, workshop, supplier, dates, picture, and a
 * connected flag. Every value is a String except the connected flag, and accessors only store or
 * return what they are given, with no checks. Serializable lets an instance travel through Java
 * serialization as one object.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import java.io.Serializable;

public class GetOtherDeviceDetailResult implements Serializable {
    /**
     * Fixed serialization version ID. Changing it makes instances serialized earlier fail to read,
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 3475216084801499009L;

    private String assetsNo;
    private String auxiliaryId;
    private String auxiliaryType;
    private String comments;
    /**
     * A primitive, so this value is never null. If nothing sets it, it stays false, which callers
     * cannot tell apart from a real false.
     */
    private boolean connected;
    private String describe;
    private String deviceModel;
    private String dtu;
    private String groupId;
    private String groupName;
    private String machineName;
    private String machineSN;
    private String otherEqType;
    private String picUrl;
    private String produceDate;
    /**
     * protocol and protocolId are stored side by side. Setting one does not update the other, so
     * callers must keep them consistent.
     */
    private String protocol;
    private String protocolId;
    private String purchaseDate;
    private String site;
    private String stopSign;
    private String supplier;
    /**
     * There is no key-renaming annotation here, so a mapper that goes by field name uses the key
     * supplierContact. The accessors, however, are named getSupplierContract and
     * setSupplierContract.
     */
    private String supplierContact;
    private String vendor;
    private String workShop;

    public String getAssetsNo() {
        return assetsNo;
    }

    public String getAuxiliaryId() {
        return auxiliaryId;
    }

    public String getAuxiliaryType() {
        return auxiliaryType;
    }

    public String getComments() {
        return comments;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDtu() {
        return dtu;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMachineSN() {
        return machineSN;
    }

    public String getOtherEqType() {
        return otherEqType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getSite() {
        return site;
    }

    public String getStopSign() {
        return stopSign;
    }

    public String getSupplier() {
        return supplier;
    }

    /**
     * Reads supplierContact even though the method name is spelled differently. A search for
     * getSupplierContact finds nothing in this class.
     */
    public String getSupplierContract() {
        return supplierContact;
    }

    public String getVendor() {
        return vendor;
    }

    public String getWorkShop() {
        return workShop;
    }

    /**
     * This getter uses the is prefix, so bean-style tools see a property named connected, which
     * matches the field name.
     */
    public boolean isConnected() {
        return connected;
    }

    public void setAssetsNo(String assetsNo) {
        this.assetsNo = assetsNo;
    }

    public void setAuxiliaryId(String auxiliaryId) {
        this.auxiliaryId = auxiliaryId;
    }

    public void setAuxiliaryType(String auxiliaryType) {
        this.auxiliaryType = auxiliaryType;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDtu(String dtu) {
        this.dtu = dtu;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMachineSN(String machineSN) {
        this.machineSN = machineSN;
    }

    public void setOtherEqType(String otherEqType) {
        this.otherEqType = otherEqType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStopSign(String stopSign) {
        this.stopSign = stopSign;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /**
     * Writes supplierContact. Tools that go by accessor names see getSupplierContract and this
     * method as one property, supplierContract, not the field name.
     */
    public void setSupplierContract(String supplierContact) {
        this.supplierContact = supplierContact;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }
}
