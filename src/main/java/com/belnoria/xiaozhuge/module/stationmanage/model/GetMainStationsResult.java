/*
 * Holds a station's code, id and name, all strings, each readable through its own getter and none
 * settable here.
 */
package com.belnoria.xiaozhuge.module.stationmanage.model;

import java.io.Serializable;

public class GetMainStationsResult implements Serializable {
    private String stationCode;
    private String stationId;
    private String stationName;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }
}
