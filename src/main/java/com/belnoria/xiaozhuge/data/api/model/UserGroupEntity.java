/*
 * Splits users into two lists, frequently used ones and all others, each holding UserEntity items
 * as received; either list may be null when absent from the data.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.util.List;

public class UserGroupEntity {
    private List<UserEntity> frequentlyUsed;
    private List<UserEntity> others;

    public List<UserEntity> getFrequentlyUsed() {
        return frequentlyUsed;
    }

    public void setFrequentlyUsed(List<UserEntity> frequentlyUsed) {
        this.frequentlyUsed = frequentlyUsed;
    }

    public List<UserEntity> getOthers() {
        return others;
    }

    public void setOthers(List<UserEntity> others) {
        this.others = others;
    }
}
