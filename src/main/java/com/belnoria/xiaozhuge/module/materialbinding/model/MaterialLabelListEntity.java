/*
 * Groups two separately named lists of MaterialEntity.LabelListEntity entries; each list is stored
 * and returned by reference and is null until its setter is called.
 */
package com.belnoria.xiaozhuge.module.materialbinding.model;

import java.util.List;

public class MaterialLabelListEntity {
    private List<MaterialEntity.LabelListEntity> materialReceiveTaskBindingModels;

    public void setMaterialReceiveTaskBindingModels(List<MaterialEntity.LabelListEntity> materialReceiveTaskBindingModels) {
        this.materialReceiveTaskBindingModels = materialReceiveTaskBindingModels;
    }

    public List<MaterialEntity.LabelListEntity> getMaterialReceiveTaskBindingModels() {
        return materialReceiveTaskBindingModels;
    }

    /**
     * Same element type as the first list, so code must pick a list by its name, not by what its
     * entries hold.
     */
    private List<MaterialEntity.LabelListEntity> materialLabelTaskBindingModels;

    public void setMaterialLabelTaskBindingModels(List<MaterialEntity.LabelListEntity> materialLabelTaskBindingModels) {
        this.materialLabelTaskBindingModels = materialLabelTaskBindingModels;
    }

    public List<MaterialEntity.LabelListEntity> getMaterialLabelTaskBindingModels() {
        return materialLabelTaskBindingModels;
    }

}
