/*
 * Plain holder for one reading of a machine's running state: single values as strings plus three
 * lists of named readings. Every value, numeric-looking or not, is kept as a String, so callers
 * must parse before doing arithmetic and must handle null or empty text. The three nested classes
 * have the same value, modifyTime and name fields but are separate types, each used by one of the
 * lists.
 */
package com.belnoria.xiaozhuge.cnc.runningparam.model;

import java.util.List;

public class MachineCncEntity {

    /**
     * Single values are stored as text exactly as received; nothing here checks their format or
     * range.
     */
    private String currentKniveNo;
    private String fSettingRatio;
    private String fCurrentValue;
    private String feedRate;
    private String operationMode;
    private String productionQuantity;
    private String sSettingRatio;
    private String sCurrentValue;
    private String sMotorTemperature;
    private String fSetValue;
    private String sSetValue;
    private String spindleRate;
    private String spindlePower;


    /**
     * Lists may be null if never set; callers should check before iterating.
     */
    private List<CoordinateEntity> coordinate;
    private List<ServoLoadEntity> servoLoad;

    /**
     * One named entry of the coordinate list, with its value and the time it was last changed,
     * both as text.
     */
    public static class CoordinateEntity {
        private String value;

        /**
         * Kept as an unparsed string; no date format is enforced here.
         */
        private String modifyTime;


        private String name;


        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * One named entry of the servoLoad list; same shape as CoordinateEntity but a distinct type,
     * so the two are not interchangeable.
     */
    public static class ServoLoadEntity {
        private String value;

        private String modifyTime;


        private String name;

    

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * One named entry of the servoMotorTemperature list, again with the same three text fields as
     * the other entry types.
     */
    public static class ServoMotorTemperatureEntity{
        private String value;
        private String modifyTime;
        private String name;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * Declared after the nested classes but set and read like the other two lists.
     */
    private List<ServoMotorTemperatureEntity> servoMotorTemperature;

    public String getCurrentKniveNo() {
        return currentKniveNo;
    }

    public void setCurrentKniveNo(String currentKniveNo) {
        this.currentKniveNo = currentKniveNo;
    }

    /**
     * Accessor names capitalise the letter after get or set, so fSettingRatio is reached through
     * getFSettingRatio and setFSettingRatio; the other f- and s-prefixed fields follow the same
     * pattern.
     */
    public String getFSettingRatio() {
        return fSettingRatio;
    }

    public void setFSettingRatio(String fSettingRatio) {
        this.fSettingRatio = fSettingRatio;
    }

    public String getFCurrentValue() {
        return fCurrentValue;
    }

    public void setFCurrentValue(String fCurrentValue) {
        this.fCurrentValue = fCurrentValue;
    }

    public String getFeedRate() {
        return feedRate;
    }

    public void setFeedRate(String feedRate) {
        this.feedRate = feedRate;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public String getProductionQuantity() {
        return productionQuantity;
    }

    public void setProductionQuantity(String productionQuantity) {
        this.productionQuantity = productionQuantity;
    }

    public String getSSettingRatio() {
        return sSettingRatio;
    }

    public void setSSettingRatio(String sSettingRatio) {
        this.sSettingRatio = sSettingRatio;
    }

    public String getSCurrentValue() {
        return sCurrentValue;
    }

    public void setSCurrentValue(String sCurrentValue) {
        this.sCurrentValue = sCurrentValue;
    }

    public String getSMotorTemperature() {
        return sMotorTemperature;
    }

    public void setSMotorTemperature(String sMotorTemperature) {
        this.sMotorTemperature = sMotorTemperature;
    }

    public List<CoordinateEntity> getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(List<CoordinateEntity> coordinate) {
        this.coordinate = coordinate;
    }

    public List<ServoLoadEntity> getServoLoad() {
        return servoLoad;
    }

    public void setServoLoad(List<ServoLoadEntity> servoLoad) {
        this.servoLoad = servoLoad;
    }

    public List<ServoMotorTemperatureEntity> getServoMotorTemperature() {
        return servoMotorTemperature;
    }

    public void setServoMotorTemperature(List<ServoMotorTemperatureEntity> servoMotorTemperature) {
        this.servoMotorTemperature = servoMotorTemperature;
    }

    public String getFSetValue() {
        return fSetValue;
    }

    public void setFSetValue(String fSetValue) {
        this.fSetValue = fSetValue;
    }

    public String getSSetValue() {
        return sSetValue;
    }

    public void setSSetValue(String sSetValue) {
        this.sSetValue = sSetValue;
    }

    public String getSpindleRate() {
        return spindleRate;
    }

    public void setSpindleRate(String spindleRate) {
        this.spindleRate = spindleRate;
    }

    public String getSpindlePower() {
        return spindlePower;
    }

    public void setSpindlePower(String spindlePower) {
        this.spindlePower = spindlePower;
    }
}
