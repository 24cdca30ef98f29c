/*
 * Read-only station record of six strings with getters only and no setters or constructor
 * arguments, so its values can be filled only by reflection, for example by a JSON parser.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage.model;

import java.io.Serializable;

public class CNC_GetMainStationsResult implements Serializable {
    /**
     * pointColor and statusColor are kept as plain text, not parsed into color ints.
     */
    private String pointColor;
    private String stationCode;
    private String stationId;
    private String stationName;
    private String status;
    private String statusColor;

    public String getPointColor() {
        return pointColor;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }
}
