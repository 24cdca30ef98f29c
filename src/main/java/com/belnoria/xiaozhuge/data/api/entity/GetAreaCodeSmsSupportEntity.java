/*
 * Area-code entry that overrides getFullName from AbsIndexModel to return country.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class GetAreaCodeSmsSupportEntity extends AbsIndexModel implements Serializable {
    private String code;
    private String country;
    private String length;

    /**
     * Leaves country null, so getFullName returns null for objects built this way.
     */
    public GetAreaCodeSmsSupportEntity(String code, String length) {
        this.code = code;
        this.length = length;
    }

    /**
     * Leaves all three fields null.
     */
    public GetAreaCodeSmsSupportEntity() {
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getLength() {
        return length;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public String getFullName() {
        return country;
    }
}
