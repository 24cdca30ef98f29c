/*
 * Groups spare parts under a category, with the parts held in sparePartDetailModelList. Each group
 * and each part carries its own selection flag, and setting one flag does not change any other, so
 * a caller that wants them in step must set each one itself.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart.model;

import java.util.List;

public class SparePartGroupEntity {

    private String categoryId;
    private String categoryName;
    /**
     * Null until set. The getter returns the same list instance that was stored, so changes made
     * through it are seen by the group.
     */
    private List<SparePartEntity> sparePartDetailModelList;
    /**
     * Defaults to false and is not linked to the isSelect flags of the parts in the list.
     */
    private boolean isSelect;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<SparePartEntity> getSparePartDetailModelList() {
        return sparePartDetailModelList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSparePartDetailModelList(List<SparePartEntity> sparePartEntityList) {
        this.sparePartDetailModelList = sparePartEntityList;
    }

    /**
     * One part within a group. Its strings are stored as given, without checks, and its own
     * isSelect defaults to false.
     */
    public static class SparePartEntity {
        private String id;
        private String spareNum;
        private String spareName;
        private String unit;
        private String spec;
        private boolean isSelect;

        public String getId() {
            return id;
        }

        public String getSpareName() {
            return spareName;
        }

        public String getSpareNum() {
            return spareNum;
        }

        public String getSpec() {
            return spec;
        }

        public String getUnit() {
            return unit;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setSpareName(String spareName) {
            this.spareName = spareName;
        }

        public void setSpareNum(String spareNum) {
            this.spareNum = spareNum;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
