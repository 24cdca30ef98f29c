/*
 * Carries the full record of one non-production device as filled from JSON through Gson: dates,
 * place, group, supplier, five pairs of custom fields and two network status flags. Every value
 * except the two booleans is text, so dates, order numbers and status codes arrive and leave
 * unparsed. The class only stores and returns fields and does no validation. Gson fills it by
 * field name, so the field names and their annotations decide the JSON keys, not the getter names.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ASSY_OtherDeviceDetailEntity implements Serializable {
    /**
     * A fixed serial version id keeps Java-serialized instances readable across rebuilds while the
     * field set stays compatible.
     */
    private static final long serialVersionUID = -7370205922618474499L;
    // 投产日期
    private String addDate;
    // 备注
    private String comments;
    // 连接方式
    private String connectWay;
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
    // 设备名称
    private String machineName;
    // 设备SN
    private String machineSN;
    // 设备类型
    private String machineType;
    // 参数配置状态
    private String paramsConfigStatus;
    // 工位图片
    private String picUrl;
    //取卡指令
    private String pickCardId;
    // 出厂日期
    private String produceDate;
    // 购置日期
    private String purchaseDate;
    //排序号
    private String showOrder;
    // 所在地点
    private String site;
    // 工位/
    private String stationCode;
    // 工位
    private String stationName;
    /**
     * Stored and returned as raw text; this class gives its values no meaning.
     */
    private String stopSign;
    // 制造厂
    private String supplier;
    // 供应商联系方式
    @SerializedName(value = "supplierContract", alternate = "supplierContact")
    private String supplierContract;
    //被监控机床车间
    private String workShop;
    //四G标志
    private boolean isFourG;
    //四G是否在线
    private boolean online;


    /**
     * Returns the in-service date exactly as the text received. No parsing is done, so a malformed
     * date comes back unchanged and a missing one comes back as null.
     */
    public String getAddDate() {
        return addDate;
    }

    public String getComments() {
        return comments;
    }

    public String getConnectWay() {
        return connectWay;
    }

    /**
     * Each customN value is matched to customTitleN only by its number suffix. Nothing here checks
     * that a value has a title or the reverse, so either one may be null on its own.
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
     * The picture address is passed through as text; nothing here checks that it is a valid URL.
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

    /**
     * showOrder is text, so comparing two values as strings orders them character by character:
     * "10" sorts before "9" unless a caller parses them as numbers.
     */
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
     * Gson fills supplierContract from either the JSON key "supplierContract" or
     * "supplierContact", and writes it back only under "supplierContract".
     */
    public String getSupplierContract() {
        return supplierContract;
    }

    /**
     * Setters store the argument as given, null included, and never trim it or check its format.
     */
    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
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

    public void setSupplierContract(String supplierContract) {
        this.supplierContract = supplierContract;
    }

    /**
     * Returns the pick-card command text, or null when the payload had none.
     */
    public String getPickCardId() {
        return pickCardId;

    }

    public void setPickCardId(String pickCardId) {
        this.pickCardId = pickCardId;
    }


    /**
     * The status is raw text; this class holds no list of allowed values.
     */
    public String getParamsConfigStatus() {
        return paramsConfigStatus;
    }

    public void setParamsConfigStatus(String paramsConfigStatus) {
        this.paramsConfigStatus = paramsConfigStatus;
    }

    public String getWorkShop() {
        return workShop;
    }

    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }

    /**
     * Gson maps this flag by the field name isFourG, not by this getter, so the JSON key must be
     * "isFourG". An absent key leaves the flag false.
     */
    public boolean isFourG() {
        return isFourG;
    }

    public void setFourG(boolean fourG) {
        isFourG = fourG;
    }

    /**
     * Defaults to false when the payload omits it, so a missing value reads the same as not
     * online.
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
