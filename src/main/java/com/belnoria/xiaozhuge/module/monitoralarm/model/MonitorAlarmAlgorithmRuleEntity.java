/*
 * Holds one algorithm rule row: an attribute's id and name, the algorithm's name, the value and
 * unit set for it, and a style string that links it to the next attribute. All six strings are
 * plain get/set properties. The expand flag is UI state only, and since it is transient, Java
 * serialization and any serializer that skips transient fields leave it out.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

/**
 * 算法规则实体
 *
 */
public class MonitorAlarmAlgorithmRuleEntity {

    /**
     * 算法名称ID
     */
    private String nameId;

    /**
     * 算法名称
     */
    private String algorithmName;

    /**
     * 算法属性名称
     */
    private String name;

    /**
     * 与下一个算法属性的组合关系
     */
    private String style;

    /**
     * 值
     */
    private String value;

    /**
     * 单位
     */
    private String unit;

    /**
     * 是否展开
     */
    private transient boolean expand;


    /**
     * Nulls every string field and resets expand to false, returning the instance to its freshly
     * constructed state so one object can be refilled and reused.
     */
    public void clear(){
        nameId=null;
        algorithmName=null;
        name=null;
        style=null;
        value=null;
        unit=null;
        expand=false;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public String getName() {
        return name;
    }

    public String getNameId() {
        return nameId;
    }

    public String getStyle() {
        return style;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
