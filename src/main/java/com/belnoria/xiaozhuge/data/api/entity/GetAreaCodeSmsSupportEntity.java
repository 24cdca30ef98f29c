package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class GetAreaCodeSmsSupportEntity implements Serializable {
    private String code;
    private String country;
    private String fullLetters;
    private String length;
    private String sortLetter;

    public GetAreaCodeSmsSupportEntity(String code, String length) {
        this.code = code;
        this.length = length;
    }

    public GetAreaCodeSmsSupportEntity() {
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getFullLetters() {
        return fullLetters;
    }

    public String getLength() {
        return length;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLength(String length) {
        this.length = length;
    }
}
