package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class PillsAddrManageEntity implements Serializable {
    private String addressDetail;
    private String area;
    private String city;
    private boolean def;
    private String name;
    private String phone;
    private String province;

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public boolean isDef() {
        return def;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
