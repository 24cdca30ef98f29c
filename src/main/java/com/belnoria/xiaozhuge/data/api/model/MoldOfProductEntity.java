/*
 * Mold record with id, name, quantity and a custom status, all strings, plus three state flags.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class MoldOfProductEntity implements Serializable {
    private String moldCustomizedStatus;
    private String moldId;
    private String moldName;
    /**
     * moldQty is text; it must be parsed before any arithmetic.
     */
    private String moldQty;
    /**
     * The three flags are independent, so a mold can be in several states at once; each is false
     * if never set.
     */
    private boolean underMaintain;
    private boolean underProduce;
    private boolean underRepair;

    public String getMoldCustomizedStatus() {
        return moldCustomizedStatus;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldQty() {
        return moldQty;
    }

    public boolean isUnderMaintain() {
        return underMaintain;
    }

    public boolean isUnderProduce() {
        return underProduce;
    }

    public boolean isUnderRepair() {
        return underRepair;
    }
}
