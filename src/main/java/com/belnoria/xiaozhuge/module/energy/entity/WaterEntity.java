/*
 * Represents one node of an expandable water-usage tree for the adapter library's node API via
 * BaseExpandNode. Gson fills the id, name, meter count and usage from JSON keys. The node's own
 * children list is returned to the adapter through getChildNode. Whether the node can expand comes
 * from the meter count, not from the list. The display depth in level is kept out of JSON and set
 * by calling code.
 */
package com.belnoria.xiaozhuge.module.energy.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class WaterEntity extends BaseExpandNode {
    @SerializedName("nodeId")
    private String id;
    @SerializedName("nodeName")
    private String name;
    /**
     * Text from "nodeNum", read only by isHasChild in this class.
     */
    @SerializedName("nodeNum")
    private String waterMeterCount;
    @SerializedName("energy")
    private String useWater;

    private List<WaterEntity> children;

    /**
     * Gson skips transient fields, so level is 0 after parsing until setLevel assigns a depth.
     */
    private transient int level;

    /** Starts collapsed, as the taps expect (the served BaseExpandNode starts expanded). */
    public WaterEntity() {
        // The no-arg constructor also runs when Gson builds nodes, so parsed nodes are collapsed
        // too.
        setExpanded(false);
    }

    /**
     * Returns the children field itself, which may be null for a leaf or an unloaded node.
     */
    @Nullable
    @Override
    public List getChildNode() {
        return children;
    }

    public List<WaterEntity> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getUseWater() {
        return useWater;
    }

    public String getWaterMeterCount() {
        return waterMeterCount;
    }

    /**
     * Reads waterMeterCount rather than children. It is false for null or "" before any parse, and
     * true only when NumberFormatUtils.parseInt returns above zero. It can therefore report
     * children that the list does not yet hold.
     */
    public boolean isHasChild() {
        return !TextUtils.isEmpty(waterMeterCount) && NumberFormatUtils.parseInt(waterMeterCount) > 0;
    }

    public void setChildren(List<WaterEntity> children) {
        this.children = children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUseWater(String useWater) {
        this.useWater = useWater;
    }

    public void setWaterMeterCount(String waterMeterCount) {
        this.waterMeterCount = waterMeterCount;
    }
}
