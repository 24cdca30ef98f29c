/*
 * Describes one algorithm attribute that can be offered in a picker: its name, its id, its unit
 * and the comparison operators allowed for its value. It implements PickerData, and
 * getPickerViewText supplies the attribute name as the label shown.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

import java.util.List;

import picker.PickerData;

/**
 * 算法属性/权重分数列表
 */
public class RuleAlgorithmResult implements PickerData {

    /**
     * 值比较符
     */
    private List<String> comparison;

    /**
     * 算法属性名称
     */
    private String name;

    /**
     * 算法属性名称id
     */
    private String nameId;

    /**
     * 单位
     */
    private String unit;

    /**
     * Returns the stored operator list by reference, or null if none was set.
     */
    public List<String> getComparison() {
        return comparison;
    }

    public String getName() {
        return name;
    }

    public String getNameId() {
        return nameId;
    }

    /**
     * The picker label is the attribute name, so a null name gives a null label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public void setComparison(List<String> comparison) {
        this.comparison = comparison;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
