/*
 * Holds one spare part row that a list adapter can show in two layouts. getItemType returns 1 when
 * objectState equals the committed marker and 0 otherwise, and the count field is read from and
 * written to the JSON key useQuantity through Gson.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class AddSparePartEntity implements MultiItemEntity {
    public static final String ONLY_READ = "committed";
    public static final String NORMAL = "uncommitted";
    /**
     * New rows start uncommitted, so getItemType gives 0 until setObjectState is called with the
     * committed value.
     */
    private String objectState = NORMAL;
    private String spareId;
    private String id;
    private String spareName;
    private String unit;
    @SerializedName(value = "useQuantity")
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public int getCountNonNull() {
        // A missing count or any count below 1 is reported as 1. For example, null, 0 and -3 all
        // give 1, while 5 gives 5; the stored field itself is left unchanged.
        return count == null || count < 1 ? 1 : count;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return ONLY_READ.equals(objectState) ? 1 : 0;
    }

    public String getObjectState() {
        return objectState;
    }

    public String getSpareId() {
        return spareId;
    }

    public String getSpareName() {
        return spareName;
    }

    public String getUnit() {
        return unit;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObjectState(String objectState) {
        this.objectState = objectState;
    }

    public void setSpareId(String spareId) {
        this.spareId = spareId;
    }

    public void setSpareName(String spareName) {
        this.spareName = spareName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
