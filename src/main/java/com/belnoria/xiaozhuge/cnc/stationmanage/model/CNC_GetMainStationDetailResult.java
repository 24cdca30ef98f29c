/*
 * Holds a main station's detail: network settings as plain strings and a list of nested device
 * entries, each with a code, a name and a firmware version. Both classes implement Serializable
 * with fixed version ids. As a result, the whole object graph can be written through Java
 * serialization. Accessors do no checking, so any field, including the list, may be null.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主站详情实体类
 */

public class CNC_GetMainStationDetailResult  implements Serializable{
    /**
     * This fixed id keeps previously serialized instances readable after compatible field changes.
     * Changing it makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8234303227757797861L;

    /**
     * cBox : [{"cBoxCode":"设备编号","cBoxName":"设备名称","cBoxVersion":"固件版本"}]
     * frequence : /s
     * gateway : 网关
     * ip : ip
     * mac : mac
     * subnet : 子网掩码
     */

    private List<CBoxBean> cBox;
    private String frequence;
    private String gateway;
    private String ip;
    private String mac;
    private String subnet;

    /**
     * Returns the stored list itself, so callers that modify it change this object's state.
     */
    public List<CBoxBean> getCBox() {
        return cBox;
    }

    public String getFrequence() {
        return frequence;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getSubnet() {
        return subnet;
    }

    public void setCBox(List<CBoxBean> cBox) {
        this.cBox = cBox;
    }

    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSubnet(String subnet) {
        this.subnet = subnet;
    }

    /**
     * The nested entries must be Serializable as well. Otherwise, serializing the outer object
     * with a non-empty cBox list would throw NotSerializableException.
     */
    public static class CBoxBean implements Serializable {
        private static final long serialVersionUID = -5271102076215127635L;

        /**
         * cBoxCode : 设备编号
         * cBoxName : 设备名称
         * cBoxVersion : 固件版本
         */

        private String cBoxCode;
        private String cBoxName;
        private String cBoxVersion;

        public String getCBoxCode() {
            return cBoxCode;
        }

        public String getCBoxName() {
            return cBoxName;
        }

        public String getCBoxVersion() {
            return cBoxVersion;
        }

        public void setCBoxCode(String cBoxCode) {
            this.cBoxCode = cBoxCode;
        }

        public void setCBoxName(String cBoxName) {
            this.cBoxName = cBoxName;
        }

        public void setCBoxVersion(String cBoxVersion) {
            this.cBoxVersion = cBoxVersion;
        }
    }
}
