/*
 * Holds one energy type entry: its id, display name and type code.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

/**
 * 能耗类型
 */
public class GetPlatformEnergyTypeEntity {
    private String energyType;//能源类型
    private String typeId;//能源类型ID
    private String typeName;//能源类型名称

    /**
     * 定义一个方法，将两个变量转换为搜索字符串
     *
     * @return 转换后的搜索字符串
     */
    public String toSearch() {
        // Name comes before type, so name Water with type 2 gives "Water,2". typeId is not part of
        // the search string.
        return typeName + "," + energyType;
    }

    public String getEnergyType() {
        return energyType;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setEnergyType(String energyType) {
        this.energyType = energyType;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
