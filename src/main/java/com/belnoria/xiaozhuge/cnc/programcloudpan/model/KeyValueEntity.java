/*
 * Serializable key-value record with an optional sort order and a second value; the constructors
 * alone set the fields, and getters expose them.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.model;

import java.io.Serializable;

public class KeyValueEntity implements Serializable {
    /**
     * Stays 0 unless the constructor that takes sort is used.
     */
    private int sort;
    private String key;
    private String value;
    /**
     * Null except when built with the key, value, value2 constructor.
     */
    private String value2;

    public KeyValueEntity(int sort, String key, String value) {
        this.sort = sort;
        this.key = key;
        this.value = value;
    }

    public KeyValueEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValueEntity(String key, String value, String value2) {
        this.key = key;
        this.value = value;
        this.value2 = value2;
    }

    public int getSort() {
        return sort;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getValue2() {
        return value2;
    }
}
