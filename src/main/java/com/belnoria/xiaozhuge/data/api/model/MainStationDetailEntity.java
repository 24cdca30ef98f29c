/*
 * Describes one main station: its network settings (IP type, IP, MAC, subnet, gateway), read/write
 * frequency, number, name, note and id, plus a list of picture entries and a list of CBox entries.
 * Every network value is kept as raw text with no address or mask validation. The class and both
 * nested entry types are Serializable, so the whole object, lists included, can be serialized
 * together as long as the list implementations are serializable too.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;
import java.util.List;

public class MainStationDetailEntity implements Serializable {

    /**
     * Fixed stamp so previously serialized instances still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = -3375985487757320081L;
    /**
     * 读写频率
     */
    private String frequence;
    /**
     * 子网掩码
     */
    private String subnet;
    /**
     * IpType
     */
    private String ipType;
    /**
     * Ip
     */
    private String ip;
    /**
     * Mac
     */
    private String mac;
    /**
     * 网关
     */
    private String gateway;
    /**
     * 主站序号
     */
    private String mainStationNo;
    /**
     * 主站名称
     */
    private String stationName;
    /**
     * 图片
     */
    private List<PicEntity> pics;
    /**
     * 备注
     */
    private String note;
    /**
     * 主站 id
     */
    private String stationId;
    /**
     * CBox
     */
    private List<CBoxBean> cBox;

    public String getFrequence() {
        return frequence;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getIpType() {
        return ipType;
    }

    public String getMac() {
        return mac;
    }

    public String getMainStationNo() {
        return mainStationNo;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the stored list itself, not a copy; null until setPics is called.
     */
    public List<PicEntity> getPics() {
        return pics;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getSubnet() {
        return subnet;
    }

    /**
     * Accessor names getcBox and setcBox keep the lowercase c of the field, so the bean property
     * they expose is cBox.
     */
    public List<CBoxBean> getcBox() {
        return cBox;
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

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMainStationNo(String mainStationNo) {
        this.mainStationNo = mainStationNo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPics(List<PicEntity> pics) {
        this.pics = pics;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setSubnet(String subnet) {
        this.subnet = subnet;
    }

    public void setcBox(List<CBoxBean> cBox) {
        this.cBox = cBox;
    }

    /**
     * Declares no serialVersionUID of its own, so Java serialization computes one from the class
     * structure and any change to this class alters it.
     */
    public static class PicEntity implements Serializable {
        /**
         * ossKey
         */
        private String ossKey;

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }
    }

    /**
     * Unlike PicEntity, declares an explicit serialVersionUID; its accessors use an uppercase C,
     * as in getCBoxCode, while the fields start with a lowercase c.
     */
    public static class CBoxBean implements Serializable {

        private static final long serialVersionUID = -5271102076215127635L;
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
