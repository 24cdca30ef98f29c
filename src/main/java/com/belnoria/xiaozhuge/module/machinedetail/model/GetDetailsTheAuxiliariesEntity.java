/*
 * Groups the detail data for one auxiliary machine into three parts: a recent-info summary,
 * grouped parameter entries and temperature chart series. AuxiliaryInfoEntity and SubtermEntity
 * extend the adapter library's node types, so the auxiliaryInfo list can be handed as BaseNode
 * items to FuJiDetailRvAdapter. In that adapter each group expands to show its subterm entries.
 * The chart part holds two independent lists of time and value points.
 */
package com.belnoria.xiaozhuge.module.machinedetail.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class GetDetailsTheAuxiliariesEntity {

    private AuxiliaryEngineRecentInfoEntity auxiliaryEngineRecentInfo;
    /**
     * Each element is a group node. Its subterm list becomes the child rows shown when the group
     * is expanded in FuJiDetailRvAdapter.
     */
    private List<AuxiliaryInfoEntity> auxiliaryInfo;
    private TemperatureLineChartDataEntity temperatureLineChartData;

    public AuxiliaryEngineRecentInfoEntity getAuxiliaryEngineRecentInfo() {
        return auxiliaryEngineRecentInfo;
    }

    public List<AuxiliaryInfoEntity> getAuxiliaryInfo() {
        return auxiliaryInfo;
    }

    public TemperatureLineChartDataEntity getTemperatureLineChartData() {
        return temperatureLineChartData;
    }

    public void setAuxiliaryEngineRecentInfo(AuxiliaryEngineRecentInfoEntity auxiliaryEngineRecentInfo) {
        this.auxiliaryEngineRecentInfo = auxiliaryEngineRecentInfo;
    }

    public void setAuxiliaryInfo(List<AuxiliaryInfoEntity> auxiliaryInfo) {
        this.auxiliaryInfo = auxiliaryInfo;
    }

    public void setTemperatureLineChartData(TemperatureLineChartDataEntity temperatureLineChartData) {
        this.temperatureLineChartData = temperatureLineChartData;
    }

    /**
     * A flat summary of the latest alarm and the latest record change, kept as strings and two
     * ints with no parsing or checks.
     */
    public static class AuxiliaryEngineRecentInfoEntity {

        private String auxiliaries;
        private int auxiliaryCondition;
        private String auxiliaryName;
        private String lastAlarmTime;
        private String lastAlert;
        private String lastTimeRecordWasChanged;
        /**
         * An int, not a boolean; this class does not define which values mean show or hide.
         */
        private int showTemperatureLine;
        private String theMostRecentChangeToRecord;

        public String getAuxiliaries() {
            return auxiliaries;
        }

        public int getAuxiliaryCondition() {
            return auxiliaryCondition;
        }

        public String getAuxiliaryName() {
            return auxiliaryName;
        }

        public String getLastAlarmTime() {
            return lastAlarmTime;
        }

        public String getLastAlert() {
            return lastAlert;
        }

        public String getLastTimeRecordWasChanged() {
            return lastTimeRecordWasChanged;
        }

        public int getShowTemperatureLine() {
            return showTemperatureLine;
        }

        public String getTheMostRecentChangeToRecord() {
            return theMostRecentChangeToRecord;
        }

        public void setAuxiliaries(String auxiliaries) {
            this.auxiliaries = auxiliaries;
        }

        public void setAuxiliaryCondition(int auxiliaryCondition) {
            this.auxiliaryCondition = auxiliaryCondition;
        }

        public void setAuxiliaryName(String auxiliaryName) {
            this.auxiliaryName = auxiliaryName;
        }

        public void setLastAlarmTime(String lastAlarmTime) {
            this.lastAlarmTime = lastAlarmTime;
        }

        public void setLastAlert(String lastAlert) {
            this.lastAlert = lastAlert;
        }

        public void setLastTimeRecordWasChanged(String lastTimeRecordWasChanged) {
            this.lastTimeRecordWasChanged = lastTimeRecordWasChanged;
        }

        public void setShowTemperatureLine(int showTemperatureLine) {
            this.showTemperatureLine = showTemperatureLine;
        }

        public void setTheMostRecentChangeToRecord(String theMostRecentChangeToRecord) {
            this.theMostRecentChangeToRecord = theMostRecentChangeToRecord;
        }
    }

    /**
     * Extends BaseExpandNode, so it carries the expanded flag that FuJiDetailRvAdapter reads to
     * choose its arrow and to decide between expand and collapse.
     */
    public static class AuxiliaryInfoEntity extends BaseExpandNode {

        private String groupName;
        private List<SubtermEntity> subterm;

        @Nullable
        @Override
        public List getChildNode() {
            // Returns the subterm list itself, so the children shown on expand are exactly these
            // entries in list order; null when subterm was never set.
            return subterm;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<SubtermEntity> getSubterm() {
            return subterm;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setSubterm(List<SubtermEntity> subterm) {
            this.subterm = subterm;
        }
    }

    /**
     * A leaf node. FuJiDetailRvAdapter gives it type 2 and binds its title and content strings.
     */
    public static class SubtermEntity extends BaseNode {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public List getChildNode() {
            // null marks this node as having no children of its own, so the tree stops at two
            // levels.
            return null;
        }
    }

    /**
     * Holds two separate series, actual and set temperature. Nothing here aligns them by index or
     * time, so they may differ in length.
     */
    public static class TemperatureLineChartDataEntity {
        private List<TetTemperatureEntity> actualTemperature;
        private List<TetTemperatureEntity> setTemperature;

        public List<TetTemperatureEntity> getActualTemperature() {
            return actualTemperature;
        }

        public List<TetTemperatureEntity> getSetTemperature() {
            return setTemperature;
        }

        public void setActualTemperature(List<TetTemperatureEntity> actualTemperature) {
            this.actualTemperature = actualTemperature;
        }

        public void setSetTemperature(List<TetTemperatureEntity> setTemperature) {
            this.setTemperature = setTemperature;
        }

        public static class TetTemperatureEntity {

            /**
             * A boxed Float, unlike float, can hold null; unboxing a null value into a float
             * throws NullPointerException.
             */
            private Float temperatureValue;
            /**
             * Kept as a string; nothing here parses or orders the points by time.
             */
            private String time;

            public Float getTemperatureValue() {
                return temperatureValue;
            }

            public String getTime() {
                return time;
            }

            public void setTemperatureValue(Float temperatureValue) {
                this.temperatureValue = temperatureValue;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
