/*
 * Holds a machine use-rate setting: a calculation mode string, the full list of ignorable types,
 * the subset already chosen, and colour bands bounded by integer min and max values. Every class
 * here implements Serializable with a fixed serialVersionUID, so instances can go through Java
 * serialization, and the serialized form stays readable across edits as long as those ids are
 * unchanged.
 */
package com.belnoria.xiaozhuge.module.useratereport.model;

import java.io.Serializable;
import java.util.List;

public class MacUseRateSettingEntity implements Serializable {

    private static final long serialVersionUID = 1893403392310958950L;
    private String calculateWay;
    /**
     * chosenIgnores and ignoreList share the same name and typeId shape but are separate classes;
     * nothing in this class links an entry of one list to the other.
     */
    private List<ChosenIgnoresEntity> chosenIgnores;
    private List<IgnoreListEntity> ignoreList;
    private List<ValueColorsEntity> valueColors;

    public String getCalculateWay() {
        return calculateWay;
    }

    public void setCalculateWay(String calculateWay) {
        this.calculateWay = calculateWay;
    }

    public List<ChosenIgnoresEntity> getChosenIgnores() {
        return chosenIgnores;
    }

    public void setChosenIgnores(List<ChosenIgnoresEntity> chosenIgnores) {
        this.chosenIgnores = chosenIgnores;
    }

    public List<IgnoreListEntity> getIgnoreList() {
        return ignoreList;
    }

    public void setIgnoreList(List<IgnoreListEntity> ignoreList) {
        this.ignoreList = ignoreList;
    }

    public List<ValueColorsEntity> getValueColors() {
        return valueColors;
    }

    public void setValueColors(List<ValueColorsEntity> valueColors) {
        this.valueColors = valueColors;
    }

    public static class ChosenIgnoresEntity implements Serializable {

        private static final long serialVersionUID = 1505396568977302463L;
        private String name;
        private String typeId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }

    public static class IgnoreListEntity implements Serializable {

        private static final long serialVersionUID = -8676975345402042097L;
        private String name;
        private String typeId;
        /**
         * transient, so Java serialization skips it and a deserialized copy always reads false;
         * the chosen state has to be set again after such a round trip.
         */
        private transient boolean isChosen;

        public boolean isChosen() {
            return isChosen;
        }

        public void setChosen(boolean chosen) {
            isChosen = chosen;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }

    public static class ValueColorsEntity implements Serializable {

        private static final long serialVersionUID = 4195096822844282789L;
        private String color;
        /**
         * min and max bound one colour band as plain ints; nothing here checks that min is not
         * above max or that bands do not overlap.
         */
        private int max;
        private int min;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }
}
