/*
 * Holds only a selected flag, read by isChoosed and set by setChoosed.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class PillsGetEntity {

    private boolean choosed;

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

}
