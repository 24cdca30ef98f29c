/*
 * Models a two-level controller choice for a picker: each entry is a controller vendor with its id
 * and a list of controller types, and each type has its own id. Both levels implement PickerData
 * by returning their name as the text the picker shows, so a vendor's controllerTypeData supplies
 * the choices listed under that vendor.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.model;

import java.util.List;

import picker.PickerData;

public class CNC_GetControllerEntity implements PickerData {

    private List<ControllerTypeDataBean> controllerTypeData;
    private String controllerVendor;
    private String controllerVendorId;

    public List<ControllerTypeDataBean> getControllerTypeData() {
        return controllerTypeData;
    }

    public String getControllerVendor() {
        return controllerVendor;
    }

    public String getControllerVendorId() {
        return controllerVendorId;
    }

    /**
     * Returns the vendor name as the shown text, so an unset vendor yields null text; the vendor
     * id is never part of the display.
     */
    @Override
    public String getPickerViewText() {
        return controllerVendor;
    }

    public void setControllerTypeData(List<ControllerTypeDataBean> controllerTypeData) {
        this.controllerTypeData = controllerTypeData;
    }

    public void setControllerVendor(String controllerVendor) {
        this.controllerVendor = controllerVendor;
    }

    public void setControllerVendorId(String controllerVendorId) {
        this.controllerVendorId = controllerVendorId;
    }

    public static class ControllerTypeDataBean implements PickerData {

        private String controllerType;
        private String controllerTypeId;

        public String getControllerType() {
            return controllerType;
        }

        public String getControllerTypeId() {
            return controllerTypeId;
        }

        /**
         * Shows only the type name; controllerTypeId is not displayed and is only stored and
         * returned by its getter.
         */
        @Override
        public String getPickerViewText() {
            return controllerType;
        }

        public void setControllerType(String controllerType) {
            this.controllerType = controllerType;
        }

        public void setControllerTypeId(String controllerTypeId) {
            this.controllerTypeId = controllerTypeId;
        }
    }
}
