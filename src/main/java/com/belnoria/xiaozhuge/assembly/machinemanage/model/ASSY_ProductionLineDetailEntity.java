/*
 * Carries the full record of one production-line device as filled through Gson. It holds identity
 * and serial numbers, group, status-machine and work-center links, supplier, dates, five custom
 * field pairs and a work judge interval. Every field is a String, so numbers, dates and intervals
 * arrive as text and are neither parsed nor validated here. It has the same shape as
 * ASSY_OtherDeviceDetailEntity for shared fields such as the custom slots and supplier contact,
 * and adds production fields like workCenterId and statusMachineId.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ASSY_ProductionLineDetailEntity implements Serializable {
    /**
     * A fixed serial version id keeps Java-serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7370205922618474499L;
    // 自动流水号
    private String autoSerialNumber;
    // 备注
    private String comments;
    // 附加字段1值
    private String custom1;
    // 附加字段2值
    private String custom2;
    // 附加字段3值
    private String custom3;
    // 附加字段4值
    private String custom4;
    // 附加字段5值
    private String custom5;
    // 自定义字段1
    private String customTitle1;
    // 自定义字段2
    private String customTitle2;
    // 自定义字段3
    private String customTitle3;
    // 自定义字段4
    private String customTitle4;
    // 自定义字段5
    private String customTitle5;
    // 分组id
    private String groupId;
    // 分组名称
    private String groupName;
    // 插入时间
    private String insertTime;
    // 设备名称
    private String machineName;
    // 设备SN
    private String machineSN;
    // 设备类型
    private String machineType;
    // 工位图片
    private String picUrl;
    // 出厂日期
    private String produceDate;
    // 购置日期
    private String purchaseDate;
    //设备编号
    private String serialNumber;
    //排序号
    private String showOrder;
    // 所在地点
    private String site;
    // 石头机床状态/
    private String stateFountain;
    // 状态机台ID
    private String statusMachineId;
    // 状态机台名称
    private String statusMachineName;
    /**
     * Stored and returned as raw text; this class gives its values no meaning.
     */
    private String stopSign;
    // 制造厂
    private String supplier;
    // 供应商联系方式
    @SerializedName(value = "supplierContract", alternate = "supplierContact")
    private String supplierContract;
    //工作中心ID
    private String workCenterId;
    //工作中心名称
    private String workCenterName;
    //进入工作或待机后多久算为工作或待机
    private String workJudgeInterval;
    //车间/工段/工序
    private String workShop;

    /**
     * autoSerialNumber and serialNumber are two separate text fields; this class never derives one
     * from the other.
     */
    public String getAutoSerialNumber() {
        return autoSerialNumber;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Each customN value is matched to customTitleN only by its number suffix. Nothing checks that
     * both are present, so a value can exist without a title or the reverse.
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

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The insert time is the raw text received; no format or time zone is applied here.
     */
    public String getInsertTime() {
        return insertTime;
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

    /**
     * The picture address is passed through unchecked as text.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * showOrder is text, so a plain string comparison puts "10" before "9"; numeric ordering needs
     * the caller to parse it and handle null.
     */
    public String getShowOrder() {
        return showOrder;
    }

    public String getSite() {
        return site;
    }

    /**
     * Returns stateFountain as stored; this class attaches no meaning or allowed values to it.
     */
    public String getStateFountain() {
        return stateFountain;
    }

    /**
     * statusMachineId and statusMachineName are set independently, so one can be present while the
     * other is null.
     */
    public String getStatusMachineId() {
        return statusMachineId;
    }

    public String getStatusMachineName() {
        return statusMachineName;
    }

    public String getStopSign() {
        return stopSign;
    }

    public String getSupplier() {
        return supplier;
    }

    /**
     * Gson fills supplierContract from either the JSON key "supplierContract" or
     * "supplierContact", and writes it back only under "supplierContract".
     */
    public String getSupplierContract() {
        return supplierContract;
    }

    /**
     * Setters store the argument as given, null included, and do no trimming or format checks.
     */
    public void setAutoSerialNumber(String autoSerialNumber) {
        this.autoSerialNumber = autoSerialNumber;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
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

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStateFountain(String stateFountain) {
        this.stateFountain = stateFountain;
    }

    public void setStatusMachineId(String statusMachineId) {
        this.statusMachineId = statusMachineId;
    }

    public void setStatusMachineName(String statusMachineName) {
        this.statusMachineName = statusMachineName;
    }

    public void setStopSign(String stopSign) {
        this.stopSign = stopSign;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierContract(String supplierContract) {
        this.supplierContract = supplierContract;
    }

    /**
     * workCenterId and workCenterName are likewise independent; setting one never updates the
     * other.
     */
    public String getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    /**
     * The interval is text with no unit given here. A caller that needs a number must parse it and
     * handle null or non-numeric text such as "abc".
     */
    public String getWorkJudgeInterval() {
        return workJudgeInterval;
    }

    public void setWorkJudgeInterval(String workJudgeInterval) {
        this.workJudgeInterval = workJudgeInterval;
    }

    /**
     * workShop holds a workshop, section or process name as a single text value; nothing here
     * records which of these it is.
     */
    public String getWorkShop() {
        return workShop;
    }

    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }
}
