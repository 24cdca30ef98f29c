// Stand-in for AMap's AMapLocationClientOption. The callers' setters keep their values; the
// stand-in client reads none of them but the interval (setInterval) and the one-shot flag
// (setOnceLocation).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    public enum GeoLanguage { DEFAULT }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
    GeoLanguage geoLanguage = GeoLanguage.DEFAULT;
    boolean gpsFirst;
    long httpTimeOut = 30000;
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean sensorEnable;
    boolean wifiScan = true;
    boolean locationCacheEnable = true;

    /** Location mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    /** GPS first. */
    public AMapLocationClientOption setGpsFirst(boolean value) {
        gpsFirst = value;
        return this;
    }

    /** Network time-out in ms. */
    public AMapLocationClientOption setHttpTimeOut(long value) {
        httpTimeOut = value;
        return this;
    }

    /** Interval between reports in ms. */
    public AMapLocationClientOption setInterval(long value) {
        interval = value;
        return this;
    }

    /** Whether an address is wanted. */
    public AMapLocationClientOption setNeedAddress(boolean value) {
        needAddress = value;
        return this;
    }

    /** One report only. */
    public AMapLocationClientOption setOnceLocation(boolean value) {
        onceLocation = value;
        return this;
    }

    /** One report only, the latest of a short wait. */
    public AMapLocationClientOption setOnceLocationLatest(boolean value) {
        onceLocationLatest = value;
        return this;
    }

    /** Network protocol. */
    public AMapLocationClientOption setLocationProtocol(AMapLocationProtocol value) {
        protocol = value;
        return this;
    }

    /** Use of the sensors. */
    public AMapLocationClientOption setSensorEnable(boolean value) {
        sensorEnable = value;
        return this;
    }

    /** Wi-Fi scan. */
    public AMapLocationClientOption setWifiScan(boolean value) {
        wifiScan = value;
        return this;
    }

    /** Cached locations allowed. */
    public AMapLocationClientOption setLocationCacheEnable(boolean value) {
        locationCacheEnable = value;
        return this;
    }

    /** Language of the address. */
    public AMapLocationClientOption setGeoLanguage(GeoLanguage value) {
        geoLanguage = value;
        return this;
    }
}
