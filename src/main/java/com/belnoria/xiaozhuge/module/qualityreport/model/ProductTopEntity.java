/*
 * Pairs a name with an int count, which is 0 when unset; both are read-only.
 */
package com.belnoria.xiaozhuge.module.qualityreport.model;

import java.io.Serializable;

public class ProductTopEntity implements Serializable {
    private int count;
    private String name;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
