/*
 * Models one selectable option for dropdown and picker widgets, and is Serializable. Equality and
 * hashing use only the id, so two items with the same id but different names or chosen state count
 * as equal. The chosen and hideDropNo flags are transient, so they come back false after
 * deserialization. getPickerViewText builds the label from name and dropNo and treats "-1" as no
 * number.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import android.text.TextUtils;

import com.belnoria.base.widget.dialog.IDropdownItem;

import picker.PickerData;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings("EqualsAndHashcode")
public class DropdownItem implements IDropdownItem, PickerData, Serializable {

    private static final long serialVersionUID = -1705527161833740455L;
    /**
     * 字段名 名称
     */
    protected String name;
    /**
     * 字段名 ID
     */
    protected String dropid;
    /**
     * 编号
     */
    protected String dropNo;
    /**
     * 是否选中
     */
    protected transient boolean chosen;

    /**
     * 隐藏dropNo
     */
    protected transient boolean hideDropNo;

    /**
     * 下拉组别类型
     */
    protected String dropType;

    /**
     * One shared item with every field null and both flags false; it is a single object, so a
     * setter call on it is seen wherever INSTANCE is read.
     */
    public static final DropdownItem INSTANCE = new DropdownItem();

    public DropdownItem() {
    }

    public DropdownItem(String name, String id, boolean chosen) {
        this.name = name;
        dropid = id;
        this.chosen = chosen;
    }

    public DropdownItem(String name, String id, boolean chosen, boolean hideDropNo) {
        this.name = name;
        dropid = id;
        this.chosen = chosen;
        this.hideDropNo = hideDropNo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DropdownItem)) {
            return false;
        }

        DropdownItem other = (DropdownItem) obj;

        return Objects.equals(getId(), other.getId());
    }

    public String getDropNo() {
        return dropNo;
    }

    public String getDropType() {
        return dropType;
    }

    @Override
    public String getId() {
        return dropid;
    }


    @Override
    public String getName() {
        return name;
    }


    /**
     * For example, name "Pump" with dropNo "7" gives "Pump | 7", and dropNo "-1" or an empty
     * dropNo gives "Pump". A null name with "7" gives "7". With hideDropNo set, the number is left
     * out even when present.
     */
    @Override
    public String getPickerViewText() {
        String name = TextUtils.isEmpty(getName()) ? "" : getName();

        if (hideDropNo) {
            return name;
        }

        String dropNo = TextUtils.isEmpty(getDropNo()) || "-1".equals(getDropNo()) ? "" : getDropNo();

        if (name.isEmpty() && dropNo.isEmpty()) {
            return "";
        } else if (name.isEmpty()) {
            return dropNo;
        } else if (dropNo.isEmpty()) {
            return name;
        }

        return name + " | " + dropNo;
    }


    /**
     * A fluent form of setId; because equality rests on the id, changing it on an item already
     * held in a HashSet or used as a map key leaves it in the wrong bucket.
     */
    public DropdownItem id(String id) {
        setId(id);
        return this;
    }

    @Override
    //选中状态
    public boolean isChosen() {
        return chosen;
    }

    /**
     * 是否是分组
     */
    public boolean isDeviceGroup() {
        return "-1".equals(getDropNo());
    }

    public boolean isHideDropNo() {
        return hideDropNo;
    }

    @Override
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setDropNo(String dropNo) {
        this.dropNo = dropNo;
    }

    public void setDropType(String dropType) {
        this.dropType = dropType;
    }

    public void setHideDropNo(boolean hideDropNo) {
        this.hideDropNo = hideDropNo;
    }

    public void setId(String id) {
        dropid = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }
}
