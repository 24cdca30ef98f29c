/*
 * Mutable address record that travels through a Parcel. writeToParcel and the Parcel constructor
 * must use the same field order, and CREATOR rebuilds objects through that constructor.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address. Parcelable, as the address screens hand it to each other in intents.
 */
public class PillsAddrManageEntity implements Parcelable {
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    private boolean def;

    public PillsAddrManageEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, six strings and then one byte. A new field
     * must go at the same position in both methods, or every later field is read shifted.
     */
    protected PillsAddrManageEntity(Parcel in) {
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        addressDetail = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        def = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public static
     * final.
     */
    public static final Creator<PillsAddrManageEntity> CREATOR = new Creator<PillsAddrManageEntity>() {
        @Override
        public PillsAddrManageEntity createFromParcel(Parcel in) {
            return new PillsAddrManageEntity(in);
        }

        @Override
        public PillsAddrManageEntity[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new PillsAddrManageEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public boolean isDef() {
        return def;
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    @Override
    public int describeContents() {
        // 0 means no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readString gives back null for a null string written here, so null fields survive the
        // round trip.
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(addressDetail);
        dest.writeByte((byte) (def ? 1 : 0));
    }
}
