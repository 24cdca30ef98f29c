/*
 * Bundles one plan's detail values: product, material, colour powder, customer, dates, quantities,
 * remarks, five custom slots and a custom field list. Every value is a String except the test-mold
 * and urgent flags, so dates and quantities arrive and leave as text, and any parsing or
 * validation belongs to the caller. Setters store exactly what they receive and getters hand it
 * back. There are no defaults beyond Java's null and false, and no checks between fields.
 */
package com.belnoria.xiaozhuge.module.plan.model;

import com.belnoria.xiaozhuge.module.task.model.CustomFieldEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization writes the whole object, including the customVo
 * list, whose elements must then be serializable too.
 */
public class PlanDetailsResult implements Serializable {

    /**
     * The fixed id lets streams written before a field is added still load, with the new field
     * taking its default; changing the id makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5517361890472542799L;

    /**
     * 色粉名称
     */
    private String colorPowderName;
    /**
     * 色粉编号
     */
    private String colorPowderNo;
    /**
     * 自定义字段1
     */
    private String custom1;
    /**
     * 自定义字段2
     */
    private String custom2;
    /**
     * 自定义字段3
     */
    private String custom3;
    /**
     * 自定义字段4
     */
    private String custom4;
    /**
     * 自定义字段5
     */
    private String custom5;
    /**
     * Independent of custom1 to custom5: nothing here keeps the list and those slots in step, and
     * the list stays null until setCustomVo is called.
     */
    private List<CustomFieldEntity> customVo;
    /**
     * 客户名称
     */
    private String customerName;
    /**
     * 物料名称
     */
    private String materialName;
    /**
     * 物料编号
     */
    private String materialNo;
    /**
     * 工单号
     */
    private String orderNo;
    /**
     * 计划结束日期
     */
    private String planEndDate;
    /**
     * 计划id
     */
    private String planId;
    /**
     * 是否测试模具
     */
    private boolean isTestMold;
    /**
     * 计划编号
     */
    private String planNo;
    /**
     * 计划数量
     */
    private String planQty;
    /**
     * 计划开始日期
     */
    private String planStartDate;
    /**
     * 计划单次存取量
     */
    private String plannedSingleAccessVolume;
    /**
     * 产品颜色
     */
    private String productColor;
    /**
     * 产品颜色id
     */
    private String productColorId;
    /**
     * 产品id
     */
    private String productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品编号
     */
    private String productNo;
    /**
     * 产品备注
     */
    private String productRemark;
    /**
     * 产品重量
     */
    private String productWeight;
    /**
     * 计划备注
     */
    private String remarks;
    /**
     * 规格型号
     */
    private String specificationModel;
    /**
     * 是否加急
     */
    private boolean urgent;

    public String getColorPowderName() {
        return colorPowderName;
    }

    public String getColorPowderNo() {
        return colorPowderNo;
    }

    /**
     * Each custom getter returns its slot exactly as stored, or null when it was never set.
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
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<CustomFieldEntity> getCustomVo() {
        return customVo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanNo() {
        return planNo;
    }

    /**
     * Quantity is kept as text, e.g. "500"; a blank or non-numeric value is held unchanged, so
     * callers must parse it and handle failure.
     */
    public String getPlanQty() {
        return planQty;
    }

    /**
     * Start and end dates are separate Strings; nothing here checks their format or that the start
     * comes before the end.
     */
    public String getPlanStartDate() {
        return planStartDate;
    }

    public String getPlannedSingleAccessVolume() {
        return plannedSingleAccessVolume;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductColorId() {
        return productColorId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public String getProductWeight() {
        return productWeight;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSpecificationModel() {
        return specificationModel;
    }

    /**
     * Bean introspection names this property testMold, from isTestMold and setTestMold, while the
     * field itself is named isTestMold.
     */
    public boolean isTestMold() {
        return isTestMold;
    }

    /**
     * Reads a primitive field, so there is no null state to tell apart from not urgent.
     */
    public boolean isUrgent() {
        return urgent;
    }

    public void setColorPowderName(String colorPowderName) {
        this.colorPowderName = colorPowderName;
    }

    public void setColorPowderNo(String colorPowderNo) {
        this.colorPowderNo = colorPowderNo;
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

    /**
     * Keeps the caller's list reference rather than a copy, so later edits through either side are
     * shared.
     */
    public void setCustomVo(List<CustomFieldEntity> customVo) {
        this.customVo = customVo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setPlanQty(String planQty) {
        this.planQty = planQty;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setPlannedSingleAccessVolume(String plannedSingleAccessVolume) {
        this.plannedSingleAccessVolume = plannedSingleAccessVolume;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public void setProductColorId(String productColorId) {
        this.productColorId = productColorId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public void setProductWeight(String productWeight) {
        this.productWeight = productWeight;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSpecificationModel(String specificationModel) {
        this.specificationModel = specificationModel;
    }

    /**
     * The parameter is testMold, distinct from the field isTestMold, so no this qualifier is
     * needed.
     */
    public void setTestMold(boolean testMold) {
        isTestMold = testMold;
    }

    /**
     * Urgent stays false until this is called, since primitive boolean fields start false.
     */
    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
