/*
 * Holds one set of mold-process settings as a tree of plain mutable holders. The top-level result
 * keeps one object per machine section, and each section class is a fixed set of Node fields. Each
 * Node carries a string value plus an optional list of Option choices. No method computes
 * anything: every getter returns the stored reference and every setter replaces it without
 * checking or copying, so unset fields stay null and lists stay shared with whoever passed them
 * in. Option supplies the picker library's display text, and two source-only annotations gather
 * the string codes used elsewhere for value kinds and pressure modes.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import picker.PickerData;

/**
 * Top-level result; any section field may be null when it was never set, so callers must check
 * each section before reading its Node fields.
 */
public class CurrentProcessCFYResult {
    /**
     * 动定模具模式--合模
     */
    private ModelEntity combinedModel;
    /**
     * Free-form parameters that fit no named section; unlike the section classes, their count and
     * order are not fixed here, and each entry is read through the same Node fields.
     */
    private List<Node> customOptions;

    /**
     * 拖模装置 -- 入模
     */
    private TuoMoEntity dieEntry;

    /**
     * 拖模装置 -- 退模
     */
    private TuoMoEntity dieRetreat;
    /**
     * Kept as one raw String; nothing in this class splits or validates it, so any list format
     * lives with whoever writes and reads it.
     */
    private String imgs;
    /**
     * Shares ModelEntity with combinedModel, so adding or removing a position or speed slot in
     * ModelEntity changes both the open and the combined sections at once.
     */
    private ModelEntity openMold;

    /**
     * 其他信息
     */
    private OtherInfoEntity otherInfo;

    /**
     * 保压
     */
    private PressurePreservingEntity pressurePreserving;
    /**
     * Seven fixed Node slots grouped in SegmentEntity; an eighth segment needs a new field and
     * accessor pair there.
     */
    private SegmentEntity segment;

    /**
     * 顶出
     */
    private ShootOutEntity shootOut;
    /**
     * Exists alongside combinedModel and the smartMode flag; nothing here keeps the two close-mold
     * shapes consistent or clears one when the other is filled.
     */
    private SmartCloseModelEntity smartCloseModel;

    /**
     * 是否是智能模式
     */
    private boolean smartMode;

    /**
     * 开模
     */
    private SmartOpenModelEntity smartOpenModel;

    /**
     * 储料
     */
    private StorageMaterialEntity storageMaterial;

    /**
     * 机筒区域温度
     */
    private TemperatureEntity temperature;
    /**
     * Free string with no check against any constant set in this class; an unset value reads back
     * as null.
     */
    private String type;

    /**
     * Returns the live ModelEntity, so edits made through the returned object change this result
     * directly.
     */
    public ModelEntity getCombinedModel() {
        return combinedModel;
    }

    /**
     * The returned list is the one last passed to setCustomOptions, not a copy, and is null if
     * none was set.
     */
    public List<Node> getCustomOptions() {
        return customOptions;
    }

    public TuoMoEntity getDieEntry() {
        return dieEntry;
    }

    public TuoMoEntity getDieRetreat() {
        return dieRetreat;
    }

    public String getImgs() {
        return imgs;
    }

    public ModelEntity getOpenMold() {
        return openMold;
    }

    public OtherInfoEntity getOtherInfo() {
        return otherInfo;
    }

    public PressurePreservingEntity getPressurePreserving() {
        return pressurePreserving;
    }

    public SegmentEntity getSegment() {
        return segment;
    }

    public ShootOutEntity getShootOut() {
        return shootOut;
    }

    public SmartCloseModelEntity getSmartCloseModel() {
        return smartCloseModel;
    }

    public SmartOpenModelEntity getSmartOpenModel() {
        return smartOpenModel;
    }

    public StorageMaterialEntity getStorageMaterial() {
        return storageMaterial;
    }

    public TemperatureEntity getTemperature() {
        return temperature;
    }

    public String getType() {
        return type;
    }

    /**
     * Defaults to false when never set, since a primitive boolean cannot be null; a missing value
     * and an explicit false look the same.
     */
    public boolean isSmartMode() {
        return smartMode;
    }

    /**
     * Stores the given reference as is; passing null clears the section and later getters return
     * null.
     */
    public void setCombinedModel(ModelEntity combinedModel) {
        this.combinedModel = combinedModel;
    }

    /**
     * Keeps the caller's list object, so later adds or removes by the caller show up here too.
     */
    public void setCustomOptions(List<Node> customOptions) {
        this.customOptions = customOptions;
    }

    public void setDieEntry(TuoMoEntity dieEntry) {
        this.dieEntry = dieEntry;
    }

    public void setDieRetreat(TuoMoEntity dieRetreat) {
        this.dieRetreat = dieRetreat;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setOpenMold(ModelEntity openMold) {
        this.openMold = openMold;
    }

    public void setOtherInfo(OtherInfoEntity otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPressurePreserving(PressurePreservingEntity pressurePreserving) {
        this.pressurePreserving = pressurePreserving;
    }

    public void setSegment(SegmentEntity segment) {
        this.segment = segment;
    }

    public void setShootOut(ShootOutEntity shootOut) {
        this.shootOut = shootOut;
    }

    public void setSmartCloseModel(SmartCloseModelEntity smartCloseModel) {
        this.smartCloseModel = smartCloseModel;
    }

    public void setSmartMode(boolean smartMode) {
        this.smartMode = smartMode;
    }

    public void setSmartOpenModel(SmartOpenModelEntity smartOpenModel) {
        this.smartOpenModel = smartOpenModel;
    }

    public void setStorageMaterial(StorageMaterialEntity storageMaterial) {
        this.storageMaterial = storageMaterial;
    }

    public void setTemperature(TemperatureEntity temperature) {
        this.temperature = temperature;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One editable parameter: value holds the current setting as text, options the allowed choices
     * when it is picked from a list, and disabled a flag read elsewhere.
     */
    public static class Node {
        private String bigType;
        private String chName;
        /**
         * Primitive, so an unset Node reads as not disabled.
         */
        private boolean disabled;
        /**
         * Null unless set; code that opens a picker on this Node must handle a null or empty list
         * itself.
         */
        private List<Option> options;
        private String title;
        private String type;
        /**
         * Held as text even where the setting is numeric; any number parsing and range checks
         * happen outside this class.
         */
        private String value;

        public String getBigType() {
            return bigType;
        }

        public String getChName() {
            return chName;
        }

        public List<Option> getOptions() {
            return options;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns the stored text unchanged, null when never set, with no trimming or formatting.
         */
        public String getValue() {
            return value;
        }

        /**
         * False unless setDisabled(true) was called, following the primitive default.
         */
        public boolean isDisabled() {
            return disabled;
        }

        public void setBigType(String bigType) {
            this.bigType = bigType;
        }

        public void setChName(String chName) {
            this.chName = chName;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * Numbered slots 1 to 7 are separate fields, not an array, so code that walks them by index
     * must list each getter by hand.
     */
    public static class SegmentEntity {
        private Node segment1;
        private Node segment2;
        private Node segment3;
        private Node segment4;
        private Node segment5;
        private Node segment6;
        private Node segment7;

        public Node getSegment1() {
            return segment1;
        }

        public Node getSegment2() {
            return segment2;
        }

        public Node getSegment3() {
            return segment3;
        }

        public Node getSegment4() {
            return segment4;
        }

        public Node getSegment5() {
            return segment5;
        }

        public Node getSegment6() {
            return segment6;
        }

        public Node getSegment7() {
            return segment7;
        }

        public void setSegment1(Node segment1) {
            this.segment1 = segment1;
        }

        public void setSegment2(Node segment2) {
            this.segment2 = segment2;
        }

        public void setSegment3(Node segment3) {
            this.segment3 = segment3;
        }

        public void setSegment4(Node segment4) {
            this.segment4 = segment4;
        }

        public void setSegment5(Node segment5) {
            this.segment5 = segment5;
        }

        public void setSegment6(Node segment6) {
            this.segment6 = segment6;
        }

        public void setSegment7(Node segment7) {
            this.segment7 = segment7;
        }
    }

    /**
     * Two positions and two speeds but only one pressure; code that treats it like the close-mold
     * group must not expect pressure2.
     */
    public static class SmartOpenModelEntity {
        private Node position1;
        private Node position2;
        private Node pressure1;
        private Node speed1;
        private Node speed2;

        public Node getPosition1() {
            return position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }
    }

    /**
     * Four positions, three speeds and two pressures; the counts differ from SmartOpenModelEntity,
     * so the two cannot be handled by one shared loop.
     */
    public static class SmartCloseModelEntity {
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node pressure1;
        private Node pressure2;
        private Node speed1;
        private Node speed2;
        private Node speed3;

        public Node getPosition1() {
            return position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public Node getPosition4() {
            return position4;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public void setPosition4(Node position4) {
            this.position4 = position4;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }
    }

    /**
     * Used for both dieEntry and dieRetreat in the top-level result; three position, pressure and
     * speed triples, matched to each other only by numeric suffix.
     */
    public static class TuoMoEntity {
        private Node position1;
        private Node position2;
        private Node position3;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node speed1;
        private Node speed2;
        private Node speed3;

        public Node getPosition1() {
            return position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public Node getPressure3() {
            return pressure3;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public void setPressure3(Node pressure3) {
            this.pressure3 = pressure3;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }
    }

    /**
     * Six position and speed slots share a single pressure field.
     */
    public static class ShootOutEntity {
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node position5;
        private Node position6;
        /**
         * Unnumbered, unlike every other pressure field in this file; code that builds getter
         * names from a prefix and index will not find it.
         */
        private Node pressure;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;
        private Node speed6;

        public Node getPosition1() {
            return position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public Node getPosition4() {
            return position4;
        }

        public Node getPosition5() {
            return position5;
        }

        public Node getPosition6() {
            return position6;
        }

        public Node getPressure() {
            return pressure;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public Node getSpeed4() {
            return speed4;
        }

        public Node getSpeed5() {
            return speed5;
        }

        public Node getSpeed6() {
            return speed6;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public void setPosition4(Node position4) {
            this.position4 = position4;
        }

        public void setPosition5(Node position5) {
            this.position5 = position5;
        }

        public void setPosition6(Node position6) {
            this.position6 = position6;
        }

        public void setPressure(Node pressure) {
            this.pressure = pressure;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }

        public void setSpeed4(Node speed4) {
            this.speed4 = speed4;
        }

        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }

        public void setSpeed6(Node speed6) {
            this.speed6 = speed6;
        }
    }

    /**
     * Eight zones, each with a current reading in curTempN and a target in setTempN; the pairs are
     * linked only by the shared suffix.
     */
    public static class TemperatureEntity {
        private Node curTemp1;
        private Node curTemp2;
        private Node curTemp3;
        private Node curTemp4;
        private Node curTemp5;
        private Node curTemp6;
        private Node curTemp7;
        private Node curTemp8;
        /**
         * The setTemp prefix makes the setters read setSetTempN; renaming the field changes those
         * accessor names too.
         */
        private Node setTemp1;
        private Node setTemp2;
        private Node setTemp3;
        private Node setTemp4;
        private Node setTemp5;
        private Node setTemp6;
        private Node setTemp7;
        private Node setTemp8;

        public Node getCurTemp1() {
            return curTemp1;
        }

        public Node getCurTemp2() {
            return curTemp2;
        }

        public Node getCurTemp3() {
            return curTemp3;
        }

        public Node getCurTemp4() {
            return curTemp4;
        }

        public Node getCurTemp5() {
            return curTemp5;
        }

        public Node getCurTemp6() {
            return curTemp6;
        }

        public Node getCurTemp7() {
            return curTemp7;
        }

        public Node getCurTemp8() {
            return curTemp8;
        }

        public Node getSetTemp1() {
            return setTemp1;
        }

        public Node getSetTemp2() {
            return setTemp2;
        }

        public Node getSetTemp3() {
            return setTemp3;
        }

        public Node getSetTemp4() {
            return setTemp4;
        }

        public Node getSetTemp5() {
            return setTemp5;
        }

        public Node getSetTemp6() {
            return setTemp6;
        }

        public Node getSetTemp7() {
            return setTemp7;
        }

        public Node getSetTemp8() {
            return setTemp8;
        }

        /**
         * Overwrites the stored reading; setters for the other zones are independent, so updating
         * one zone leaves the rest untouched.
         */
        public void setCurTemp1(Node curTemp1) {
            this.curTemp1 = curTemp1;
        }

        public void setCurTemp2(Node curTemp2) {
            this.curTemp2 = curTemp2;
        }

        public void setCurTemp3(Node curTemp3) {
            this.curTemp3 = curTemp3;
        }

        public void setCurTemp4(Node curTemp4) {
            this.curTemp4 = curTemp4;
        }

        public void setCurTemp5(Node curTemp5) {
            this.curTemp5 = curTemp5;
        }

        public void setCurTemp6(Node curTemp6) {
            this.curTemp6 = curTemp6;
        }

        public void setCurTemp7(Node curTemp7) {
            this.curTemp7 = curTemp7;
        }

        public void setCurTemp8(Node curTemp8) {
            this.curTemp8 = curTemp8;
        }

        /**
         * Name doubles the set prefix because the field itself is called setTemp1; it still only
         * stores the given Node.
         */
        public void setSetTemp1(Node setTemp1) {
            this.setTemp1 = setTemp1;
        }

        public void setSetTemp2(Node setTemp2) {
            this.setTemp2 = setTemp2;
        }

        public void setSetTemp3(Node setTemp3) {
            this.setTemp3 = setTemp3;
        }

        public void setSetTemp4(Node setTemp4) {
            this.setTemp4 = setTemp4;
        }

        public void setSetTemp5(Node setTemp5) {
            this.setTemp5 = setTemp5;
        }

        public void setSetTemp6(Node setTemp6) {
            this.setTemp6 = setTemp6;
        }

        public void setSetTemp7(Node setTemp7) {
            this.setTemp7 = setTemp7;
        }

        public void setSetTemp8(Node setTemp8) {
            this.setTemp8 = setTemp8;
        }
    }


    /**
     * Holds four pressure and time pairs for the holding stage, plus the switch-over fields and
     * productColdTime, each as a separate Node.
     */
    public static class PressurePreservingEntity {
        /**
         * changePosition, changeStyle and changeTime all sit side by side; nothing here chooses
         * which one applies, so that choice belongs to the caller.
         */
        private Node changePosition;
        private Node changeStyle;
        private Node changeTime;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node pressure4;
        /**
         * Sits in the holding-pressure group even though it names a cooling time, so readers
         * looking for cooling settings must look here.
         */
        private Node productColdTime;
        private Node time1;
        private Node time2;
        private Node time3;
        private Node time4;

        public Node getChangePosition() {
            return changePosition;
        }

        public Node getChangeStyle() {
            return changeStyle;
        }

        public Node getChangeTime() {
            return changeTime;
        }

        /**
         * Pressure and time slots pair up by number, for example pressure2 with time2; this class
         * does not enforce that both are set together.
         */
        public Node getPressure1() {
            return pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public Node getPressure3() {
            return pressure3;
        }

        public Node getPressure4() {
            return pressure4;
        }

        public Node getProductColdTime() {
            return productColdTime;
        }

        public Node getTime1() {
            return time1;
        }

        public Node getTime2() {
            return time2;
        }

        public Node getTime3() {
            return time3;
        }

        public Node getTime4() {
            return time4;
        }

        public void setChangePosition(Node changePosition) {
            this.changePosition = changePosition;
        }

        public void setChangeStyle(Node changeStyle) {
            this.changeStyle = changeStyle;
        }

        public void setChangeTime(Node changeTime) {
            this.changeTime = changeTime;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public void setPressure3(Node pressure3) {
            this.pressure3 = pressure3;
        }

        public void setPressure4(Node pressure4) {
            this.pressure4 = pressure4;
        }

        public void setProductColdTime(Node productColdTime) {
            this.productColdTime = productColdTime;
        }

        public void setTime1(Node time1) {
            this.time1 = time1;
        }

        public void setTime2(Node time2) {
            this.time2 = time2;
        }

        public void setTime3(Node time3) {
            this.time3 = time3;
        }

        public void setTime4(Node time4) {
            this.time4 = time4;
        }
    }

    /**
     * Three stages, each with back pressure, position, pressure and speed matched by suffix, plus
     * a separate retreat position, speed and time group.
     */
    public static class StorageMaterialEntity {
        private Node backpressure1;
        private Node backpressure2;
        private Node backpressure3;
        private Node position1;
        private Node position2;
        private Node position3;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        /**
         * The retreat fields stand apart from the numbered stages and have no index, so stage
         * loops over 1 to 3 skip them.
         */
        private Node retreatPosition;
        private Node retreatSpeed;
        private Node retreatTime;
        private Node speed1;
        private Node speed2;
        private Node speed3;

        public Node getBackpressure1() {
            return backpressure1;
        }

        public Node getBackpressure2() {
            return backpressure2;
        }

        public Node getBackpressure3() {
            return backpressure3;
        }

        public Node getPosition1() {
            return position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public Node getPressure3() {
            return pressure3;
        }

        public Node getRetreatPosition() {
            return retreatPosition;
        }

        public Node getRetreatSpeed() {
            return retreatSpeed;
        }

        public Node getRetreatTime() {
            return retreatTime;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setBackpressure1(Node backpressure1) {
            this.backpressure1 = backpressure1;
        }

        public void setBackpressure2(Node backpressure2) {
            this.backpressure2 = backpressure2;
        }

        public void setBackpressure3(Node backpressure3) {
            this.backpressure3 = backpressure3;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public void setPressure3(Node pressure3) {
            this.pressure3 = pressure3;
        }

        public void setRetreatPosition(Node retreatPosition) {
            this.retreatPosition = retreatPosition;
        }

        public void setRetreatSpeed(Node retreatSpeed) {
            this.retreatSpeed = retreatSpeed;
        }

        public void setRetreatTime(Node retreatTime) {
            this.retreatTime = retreatTime;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }
    }

    /**
     * Choice entry for a Node's options list; implementing PickerData lets the list be handed
     * straight to the picker.
     */
    public static class Option implements PickerData {
        private String title;
        private String value;

        /**
         * The picker shows value, not title, so an Option with a null value shows nothing even
         * when title is set.
         */
        @Override
        public String getPickerViewText() {
            // Returns the same text as getValue, so the shown text and the stored setting are
            // always equal for an Option.
            return value;
        }

        /**
         * Title is kept but never used by getPickerViewText; show it elsewhere if labels must
         * differ from values.
         */
        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    /**
     * Six position and speed pairs with no pressure slot; both openMold and combinedModel in the
     * top-level result use this shape.
     */
    public static class ModelEntity {
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node position5;
        private Node position6;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;
        private Node speed6;

        /**
         * Like every accessor here, returns null for a slot that was never filled rather than an
         * empty Node.
         */
        public Node getPosition1() {
            return position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public Node getPosition4() {
            return position4;
        }

        public Node getPosition5() {
            return position5;
        }

        public Node getPosition6() {
            return position6;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public Node getSpeed4() {
            return speed4;
        }

        public Node getSpeed5() {
            return speed5;
        }

        public Node getSpeed6() {
            return speed6;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public void setPosition4(Node position4) {
            this.position4 = position4;
        }

        public void setPosition5(Node position5) {
            this.position5 = position5;
        }

        public void setPosition6(Node position6) {
            this.position6 = position6;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }

        public void setSpeed4(Node speed4) {
            this.speed4 = speed4;
        }

        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }

        public void setSpeed6(Node speed6) {
            this.speed6 = speed6;
        }

    }

    /**
     * Descriptive data about the device, the mold and its products, all as text, unlike the
     * Node-based parameter sections.
     */
    public static class OtherInfoEntity {
        /**
         * 设备id
         */
        private String deviceId;
        /**
         * 设备名称
         */
        private String deviceName;
        /**
         * 模具id
         */
        private String moldId;
        /**
         * 模具名称
         */
        private String moldName;
        /**
         * 模具编号
         */
        private String moldNo;
        /**
         * 模腔数量
         */
        private String moldQty;
        /**
         * 产品
         */
        private List<SubmitWorkArtProductEntity> product;

        /**
         * Plain text identifier with no format check in this class.
         */
        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getMoldId() {
            return moldId;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getMoldNo() {
            return moldNo;
        }

        /**
         * Returned as a String even though it names a count; callers that need a number must parse
         * it and handle null or bad text.
         */
        public String getMoldQty() {
            return moldQty;
        }

        /**
         * Returns the stored list object itself, null if unset, so edits to it change this entity.
         */
        public List<SubmitWorkArtProductEntity> getProduct() {
            return product;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
        }

        public void setMoldQty(String moldQty) {
            this.moldQty = moldQty;
        }

        /**
         * Stores the caller's list without copying; replacing the list later means calling this
         * setter again.
         */
        public void setProduct(List<SubmitWorkArtProductEntity> product) {
            this.product = product;
        }


    }

    /**
     * Source-only marker for String parameters that must hold one of the codes below; SOURCE
     * retention means it is dropped at compile time and cannot be read by reflection at run time.
     * The constants are implicitly public static final, so callers write ValueType.DECIMAL and get
     * "0", OPTION gives "1", TEXT gives "2".
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ValueType {
        /**
         * 小数
         */
        String DECIMAL = "0";
        /**
         * 选项
         */
        String OPTION = "1";
        /**
         * 文本
         */
        String TEXT = "2";
    }

    /**
     * Same source-only parameter marker pattern as ValueType, for pressure mode codes:
     * HAVE_PRESSURE is "1" and NOT_HAVE_PRESSURE is "0". Because the codes are Strings, compare
     * them with equals, not ==, when the text comes from outside the class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface MACType {
        /**
         * 有压力
         */
        String HAVE_PRESSURE = "1";
        /**
         * 无压力
         */
        String NOT_HAVE_PRESSURE = "0";
    }
}
