// Stand-in for AMap's AMapLocation: a position with its address (getAddress()).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String address;

    public AMapLocation(double latitude, double longitude, String address) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
