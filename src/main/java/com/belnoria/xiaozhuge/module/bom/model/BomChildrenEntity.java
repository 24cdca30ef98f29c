/*
 * Holds one child row of a bill-of-materials entry: the device, mold, product and color it refers
 * to, its quantity, and repair, maintenance and production flags for its device and mold. It also
 * carries transient state for quantity assignment and for how the row is used, which screens set
 * and read through the getters and setters. getProductDetail never returns null, because it
 * creates an empty ProductDetailsResult the first time it is read. The custom color list is stored
 * by reference, so changes a caller makes to the list after setCustomColors show up through
 * getCustomColors.
 */
package com.belnoria.xiaozhuge.module.bom.model;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;

import java.util.ArrayList;

public class BomChildrenEntity {
    /**
     * The String fields start as null and their getters return them as stored, with no defaults.
     * getProductDetail is the only getter that fills in a value.
     */
    private String connectWay;
    private String cycletime;
    private String mouren;
    private String output;
    private String deviceId;
    private String deviceName;
    private String productColorId;
    private String productColorName;
    private String productId;
    private String productName;
    private String relMoldId;
    private String relMoldName;
    private String moldLocation;
    private ProductDetailsResult productDetail;
    /**
     * Quantity as a whole number, unlike assignQty, which is kept as text.
     */
    private int qty;
    /**
     * 可选数量
     */
    private transient int canAssignQty = -1;
    /**
     * Null until setAssignQty is called, and it accepts any text without parsing. Like the other
     * transient fields, it is left out by serializers that skip transient fields.
     */
    private transient String assignQty;
    /**
     * 是否只是加入任务列表
     */
    private transient boolean isOnlyAddTask;
    /**
     * 是否是普通物料
     */
    private transient boolean isNormalData;
    /**
     * 是否维修中（设备）
     */
    private boolean underRepairDevice;
    /**
     * 是否维修中（模具）
     */
    private boolean underRepairMold;
    /**
     * 是否保养中（设备）
     */
    private boolean underMaintainDevice;
    /**
     * 是否保养中（模具）
     */
    private boolean underMaintainMold;
    /**
     * 是否生产中（模具）
     */
    private boolean underProduceMold;

    private String acquisitionMatWeight;
    private String applicableModel;

    private String moldCustomizedStatus;

    /**
     * Null until setCustomColors is called. The setter stores the given list itself and the getter
     * returns that same object, so no copy is made in either direction.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> mCustomColors;

    public String getAcquisitionMatWeight() {
        return acquisitionMatWeight;
    }

    public String getApplicableModel() {
        return applicableModel;
    }

    public String getAssignQty() {
        return assignQty;
    }

    /**
     * Returns -1 until setCanAssignQty stores another value, because the field starts at -1 rather
     * than Java's default 0. A stored 0 therefore stays distinct from the untouched state.
     */
    public int getCanAssignQty() {
        return canAssignQty;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public ArrayList<ProductColorResult.ProductColorsBean> getCustomColors() {
        return mCustomColors;
    }

    public String getCycletime() {
        return cycletime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMoldCustomizedStatus() {
        return moldCustomizedStatus;
    }

    public String getMoldLocation() {
        return moldLocation;
    }

    public String getMouren() {
        return mouren;
    }

    public String getOutput() {
        return output;
    }

    public String getProductColorId() {
        return productColorId;
    }

    public String getProductColorName() {
        return productColorName;
    }

    @NonNull
    public ProductDetailsResult getProductDetail() {
        if (productDetail == null) {
            productDetail = new ProductDetailsResult();
        }
        return productDetail;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getQty() {
        return qty;
    }

    public String getRelMoldId() {
        return relMoldId;
    }

    public String getRelMoldName() {
        return relMoldName;
    }

    public boolean isNormalData() {
        return isNormalData;
    }

    public boolean isOnlyAddTask() {
        return isOnlyAddTask;
    }

    /**
     * The five device and mold status flags are ordinary fields, not transient, and read false
     * until their setters are called.
     */
    public boolean isUnderMaintainDevice() {
        return underMaintainDevice;
    }

    public boolean isUnderMaintainMold() {
        return underMaintainMold;
    }

    public boolean isUnderProduceMold() {
        return underProduceMold;
    }

    public boolean isUnderRepairDevice() {
        return underRepairDevice;
    }

    public boolean isUnderRepairMold() {
        return underRepairMold;
    }

    public void setAcquisitionMatWeight(String acquisitionMatWeight) {
        this.acquisitionMatWeight = acquisitionMatWeight;
    }

    public void setApplicableModel(String applicableModel) {
        this.applicableModel = applicableModel;
    }

    public void setAssignQty(String assignQty) {
        this.assignQty = assignQty;
    }

    public void setCanAssignQty(int canAssignQty) {
        this.canAssignQty = canAssignQty;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setCustomColors(ArrayList<ProductColorResult.ProductColorsBean> customColors) {
        mCustomColors = customColors;
    }

    public void setCycletime(String cycletime) {
        this.cycletime = cycletime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMoldCustomizedStatus(String moldCustomizedStatus) {
        this.moldCustomizedStatus = moldCustomizedStatus;
    }

    public void setMoldLocation(String moldLocation) {
        this.moldLocation = moldLocation;
    }

    public void setMouren(String mouren) {
        this.mouren = mouren;
    }

    public void setNormalData(boolean normalData) {
        isNormalData = normalData;
    }

    public void setOnlyAddTask(boolean onlyAddTask) {
        isOnlyAddTask = onlyAddTask;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setProductColorId(String productColorId) {
        this.productColorId = productColorId;
    }

    public void setProductColorName(String productColorName) {
        this.productColorName = productColorName;
    }

    public void setProductDetail(ProductDetailsResult productDetail) {
        this.productDetail = productDetail;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setRelMoldId(String relMoldId) {
        this.relMoldId = relMoldId;
    }

    public void setRelMoldName(String relMoldName) {
        this.relMoldName = relMoldName;
    }

    public void setUnderMaintainDevice(boolean underMaintainDevice) {
        this.underMaintainDevice = underMaintainDevice;
    }

    public void setUnderMaintainMold(boolean underMaintainMold) {
        this.underMaintainMold = underMaintainMold;
    }

    public void setUnderProduceMold(boolean underProduceMold) {
        this.underProduceMold = underProduceMold;
    }

    public void setUnderRepairDevice(boolean underRepairDevice) {
        this.underRepairDevice = underRepairDevice;
    }

    public void setUnderRepairMold(boolean underRepairMold) {
        this.underRepairMold = underRepairMold;
    }
}
