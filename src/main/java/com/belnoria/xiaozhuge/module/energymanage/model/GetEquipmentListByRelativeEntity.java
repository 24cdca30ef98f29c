/*
 * Holds one equipment row: id, name, number and binding status. toSearch joins only the name and
 * number into one search string, and the id and status stay out of it.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

/**
 * 获取设备列表
 */
public class GetEquipmentListByRelativeEntity {
    private String equipmentId;//设备id
    private String equipmentName;//设备名称
    private String equipmentNum;//设备编号
    private String relativeStatus;//绑定状态
    /**
     * 定义一个方法，将两个变量转换为搜索字符串
     *
     * @return 转换后的搜索字符串
     */
    public String toSearch() {
        // Name comes first, so name Pump with number E01 gives "Pump,E01". Java string
        // concatenation writes a null field as the text "null".
        return equipmentName + "," + equipmentNum;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public String getRelativeStatus() {
        return relativeStatus;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public void setEquipmentNum(String equipmentNum) {
        this.equipmentNum = equipmentNum;
    }

    public void setRelativeStatus(String relativeStatus) {
        this.relativeStatus = relativeStatus;
    }
}
