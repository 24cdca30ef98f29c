/*
 * Holds one isBind flag, read with isBind() and written with setBind(); it is false until set.
 */
package com.belnoria.xiaozhuge.data.api.model;

/**
 * 检测是否绑定微信
 */

public class CheckBindWxEntity {

    private boolean isBind;

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }
}
