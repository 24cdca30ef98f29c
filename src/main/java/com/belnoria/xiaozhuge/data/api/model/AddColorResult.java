/*
 * Holds one colorId string with a getter and a setter.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class AddColorResult {

    private String colorId;

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }
}
