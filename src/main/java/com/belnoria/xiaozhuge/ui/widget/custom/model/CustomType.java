/*
 * Names each business area and maps it to the column key string that CustomDataEntity defines for
 * it.
 */
package com.belnoria.xiaozhuge.ui.widget.custom.model;

public enum CustomType
{
    TYPE_REPORT(CustomDataEntity.DATA_REPORT),
    TYPE_PLAN(CustomDataEntity.DATA_PRODUCE_ORDER),
    TYPE_DEFECTIVE(CustomDataEntity.DATA_BAD),
    TYPE_EQUIPMENT(CustomDataEntity.DATA_DEVICE_FIX),
    TYPE_MOLD(CustomDataEntity.DATA_MOLD_FIX),
    TYPE_UNQUALIFIED(CustomDataEntity.DATA_UNQUALIFIED),
    TYPE_TECH(CustomDataEntity.DATA_WORK_ART);

    /**
     * The column key for this area, readable through getType.
     */
    private final String type;

    CustomType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
