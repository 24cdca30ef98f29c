/*
 * Carries one row of a material-receipt detail: requested, actual and recycled quantities, the
 * task, plan, machine and product it belongs to, and the material's label list. Implementing the
 * adapter library's MultiItemEntity lets a multi-type list adapter pick a layout per row from
 * getItemType, which depends only on the isScan flag. Quantities are kept as Strings. The quantity
 * and unit getters pass their fields through StringUtils.orEmpty, while the other getters return
 * fields as stored.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;

import java.util.List;

/**
 * 物料领取明细-申领数量等实体
 */


@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class MaterialDetailAndForPrepareEntity implements MultiItemEntity {
    // Quantities are held as text; this class never parses, compares or adds them.
    private String actualReceiveNum;
    private String actualRecycleNum;
    private String applyReceiveNum;
    // bindingNum is the only numeric count here and reads 0 when never set.
    private int bindingNum;
    private String machineName;
    // The label list is stored and returned by reference, so edits through either side are shared;
    // the getter returns null until setMaterialLabelList is called.
    private List<MaterialEntity.LabelListEntity> materialLabelList;
    private String partNum;
    private String planNo;
    private String productName;
    private String receiveWay;
    private String recycleNum;
    private String recycleStat;
    private String taskNo;
    private String unit;
    // Defaults to false, so a row built without calling setScan reports item type 0.
    private boolean isScan;

    // This getter and the other quantity and unit getters route the field through
    // StringUtils.orEmpty, unlike getMachineName or getTaskNo, so callers get that method's result
    // rather than the raw field.
    public String getActualReceiveNum() {
        return StringUtils.orEmpty(actualReceiveNum);
    }

    public String getActualRecycleNum() {
        return StringUtils.orEmpty(actualRecycleNum);
    }

    public String getApplyReceiveNum() {
        return StringUtils.orEmpty(applyReceiveNum);
    }

    public int getBindingNum() {
        return bindingNum;
    }

    // 1: 扫码条目, 0: 普通条目
    @Override
    public int getItemType() {
        return isScan ? 1 : 0;
    }

    public String getMachineName() {
        return machineName;
    }

    public List<MaterialEntity.LabelListEntity> getMaterialLabelList() {
        return materialLabelList;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getReceiveWay() {
        return receiveWay;
    }

    public String getRecycleNum() {
        return StringUtils.orEmpty(recycleNum);
    }

    public String getRecycleStat() {
        return recycleStat;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getUnit() {
        return StringUtils.orEmpty(unit);
    }

    public boolean isScan() {
        return isScan;
    }

    public void setActualReceiveNum(String actualReceiveNum) {
        this.actualReceiveNum = actualReceiveNum;
    }

    public void setActualRecycleNum(String actualRecycleNum) {
        this.actualRecycleNum = actualRecycleNum;
    }

    public void setApplyReceiveNum(String applyReceiveNum) {
        this.applyReceiveNum = applyReceiveNum;
    }

    public void setBindingNum(int bindingNum) {
        this.bindingNum = bindingNum;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMaterialLabelList(List<MaterialEntity.LabelListEntity> materialLabelList) {
        this.materialLabelList = materialLabelList;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReceiveWay(String receiveWay) {
        this.receiveWay = receiveWay;
    }

    public void setRecycleNum(String recycleNum) {
        this.recycleNum = recycleNum;
    }

    public void setRecycleStat(String recycleStat) {
        this.recycleStat = recycleStat;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
