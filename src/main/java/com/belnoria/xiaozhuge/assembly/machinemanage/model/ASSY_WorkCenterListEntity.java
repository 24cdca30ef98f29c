/*
 * Holds a work center's id and name and serves as a picker item whose label is the name, so a null
 * name gives a null label.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import java.io.Serializable;

import picker.PickerData;

public class ASSY_WorkCenterListEntity implements Serializable, PickerData {
    private static final long serialVersionUID = 8926288313416072481L;

    private String workCenterId;

    private String workCenterName;

    @Override
    public String getPickerViewText() {
        return workCenterName;
    }

    public String getWorkCenterId() {
        return workCenterId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }
}
