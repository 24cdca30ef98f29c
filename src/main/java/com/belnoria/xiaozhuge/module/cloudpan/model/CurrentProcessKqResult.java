/*
 * Holds a full set of machine parameters as a mutable tree of plain objects, grouped by stage.
 * Each top-level field points to a group object, and each group holds named Node entries rather
 * than raw numbers. A Node carries a value string plus label and type text, and may carry a list
 * of Option choices. Option is the only type here that plugs into the picker library, through
 * PickerData. Apart from the overridden picker method, every method is a plain getter or setter
 * with no validation, defaulting or copying, so unset groups and entries read back as null and
 * smartMode reads back false; callers must null-check each level before reading a value.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;

import java.util.List;

import picker.PickerData;

/**
 * <p>内容摘要： 当前工序开前 工艺参数 数据结构体 .</p>
 */
public class CurrentProcessKqResult {
    /**
     * Typed ModelEntity, the same class as openMold, so adding or renaming a stage field in
     * ModelEntity changes both groups at once.
     */
    private ModelEntity combinedModel;
    /**
     * Free-form entries kept as a list outside the fixed groups. The list reference is stored and
     * returned directly, so edits made through either side show up in this object, and it stays
     * null until set.
     */
    private List<Node> customOptions;
    /**
     * dieEntry and dieRetreat share the TuoMoEntity shape, so both carry the same seven Node slots
     * and differ only in which field holds them.
     */
    private TuoMoEntity dieEntry;
    private TuoMoEntity dieRetreat;
    /**
     * Ejection group with four single, unnumbered entries.
     */
    private EjectionEntity ejection;
    /**
     * Kept as one String with no parsing here; its format is decided entirely by the code that
     * writes and reads it.
     */
    private String imgs;
    /**
     * Shares ModelEntity with combinedModel, so a caller handed a bare ModelEntity cannot tell
     * from the object which of the two fields held it.
     */
    private ModelEntity openMold;
    /**
     * Not a group of Node entries: OtherInfoEntity stores plain strings and a product list
     * instead.
     */
    private OtherInfoEntity otherInfo;
    private PressurePreservingEntity pressurePreserving;
    private ShootOutEntity shootOut;
    private SmartCloseModelEntity smartCloseModel;
    /**
     * A primitive boolean, so unlike every other field here it can never be null and is false when
     * never set. Nothing in this class links it to smartOpenModel or smartCloseModel, so callers
     * decide which groups matter in each mode.
     */
    private boolean smartMode;
    /**
     * The smart open and smart close groups are separate types from ModelEntity and from each
     * other, each with its own fields, so neither can be passed where a ModelEntity is expected.
     */
    private SmartOpenModelEntity smartOpenModel;
    /**
     * StorageMaterialEntity and ShootOutEntity are the largest fixed groups here, with twenty Node
     * entries each.
     */
    private StorageMaterialEntity storageMaterial;
    private TemperatureEntity temperature;

    /**
     * Returns the stored reference itself, so changes made to the returned group are changes to
     * this result.
     */
    public ModelEntity getCombinedModel() {
        return combinedModel;
    }

    public List<Node> getCustomOptions() {
        return customOptions;
    }

    public TuoMoEntity getDieEntry() {
        return dieEntry;
    }

    public TuoMoEntity getDieRetreat() {
        return dieRetreat;
    }

    public EjectionEntity getEjection() {
        return ejection;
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

    /**
     * The boolean accessor uses the is prefix, so the property pair is isSmartMode and
     * setSmartMode rather than a get form.
     */
    public boolean isSmartMode() {
        return smartMode;
    }

    public void setCombinedModel(ModelEntity combinedModel) {
        this.combinedModel = combinedModel;
    }

    /**
     * Stores the given list as is. Passing null clears the entries, while an empty list is kept as
     * empty, so readers should handle both cases.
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

    public void setEjection(EjectionEntity ejection) {
        this.ejection = ejection;
    }

    /**
     * Any string, including empty or null, is accepted without checks.
     */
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

    /**
     * Replaces the whole temperature group. Entries set on the previous group object are not
     * carried over.
     */
    public void setTemperature(TemperatureEntity temperature) {
        this.temperature = temperature;
    }

    /**
     * A selectable choice for a Node. It is the one class here that implements PickerData, so a
     * list of these can be handed to picker code as its items.
     */
    public static class Option implements PickerData {
        private String title;
        private String value;

        /**
         * Supplies the picker's display text from value, not title, so an Option with only a title
         * set shows null. Switching this to title would change what users see in every picker
         * built from these objects.
         */
        @Override
        public String getPickerViewText() {
            return this.value;
        }

        public String getTitle() {
            return this.title;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * title is stored but getPickerViewText ignores it; it is reachable only through getTitle.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * The leaf of the tree: each entry in every group except OtherInfoEntity is one Node, so its
     * six fields are where the parameter data actually lives.
     */
    public static class Node {
        /**
         * bigType, chName, title and type are free text with no checks; this class neither
         * compares nor interprets them.
         */
        private String bigType;
        private String chName;
        /**
         * Choices for this entry, stored by reference; null when no choices were set.
         */
        private List<Option> options;
        private String title;
        private String type;
        /**
         * The value is a String even for numbers, so callers must parse it themselves, and an
         * empty or non-numeric string is kept unchanged. For example, setValue("35") followed by
         * getValue() returns "35", not 35.
         */
        private String value;

        public String getBigType() {
            return this.bigType;
        }

        public String getChName() {
            return this.chName;
        }

        public List<Option> getOptions() {
            return this.options;
        }

        public String getTitle() {
            return this.title;
        }

        public String getType() {
            return this.type;
        }

        public String getValue() {
            return this.value;
        }

        public void setBigType(String bigType) {
            this.bigType = bigType;
        }

        public void setChName(String chName) {
            this.chName = chName;
        }

        /**
         * Holds the caller's list object, so adding an Option to that list later also changes this
         * Node.
         */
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
     * Job-level details kept beside the parameter groups. Unlike the groups, its fields are plain
     * strings and a list, not Node entries.
     */
    public static class OtherInfoEntity {
        private String deviceId;
        private String deviceName;
        private String moldId;
        private String moldName;
        private String moldNo;
        /**
         * Quantity is kept as text, so arithmetic on it needs a parse step in the caller, and a
         * blank value stays blank.
         */
        private String moldQty;
        /**
         * Items are SubmitWorkArtProductEntity objects from the data API package. The list is
         * stored and returned by reference and is null until set.
         */
        private List<SubmitWorkArtProductEntity> product;

        public String getDeviceId() {
            return this.deviceId;
        }

        public String getDeviceName() {
            return this.deviceName;
        }

        public String getMoldId() {
            return this.moldId;
        }

        public String getMoldName() {
            return this.moldName;
        }

        public String getMoldNo() {
            return this.moldNo;
        }

        public String getMoldQty() {
            return this.moldQty;
        }

        public List<SubmitWorkArtProductEntity> getProduct() {
            return this.product;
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

        public void setProduct(List<SubmitWorkArtProductEntity> product) {
            this.product = product;
        }
    }

    /**
     * Seven Node slots: pressure and speed numbered 1 and 2, plus start positions numbered 1 to 3,
     * so the position count does not match the pressure and speed count.
     */
    public static class TuoMoEntity {
        private Node pressure1;
        private Node pressure2;
        private Node speed1;
        private Node speed2;
        /**
         * Numbered entries are separate fields, not an array, so code cannot loop over them by
         * index. Adding a stage means adding a new field plus its getter and setter.
         */
        private Node startPos1;
        private Node startPos2;
        private Node startPos3;

        public Node getPressure1() {
            return this.pressure1;
        }

        public Node getPressure2() {
            return this.pressure2;
        }

        public Node getSpeed1() {
            return this.speed1;
        }

        public Node getSpeed2() {
            return this.speed2;
        }

        public Node getStartPos1() {
            return this.startPos1;
        }

        public Node getStartPos2() {
            return this.startPos2;
        }

        public Node getStartPos3() {
            return this.startPos3;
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

        public void setStartPos1(Node startPos1) {
            this.startPos1 = startPos1;
        }

        public void setStartPos2(Node startPos2) {
            this.startPos2 = startPos2;
        }

        public void setStartPos3(Node startPos3) {
            this.startPos3 = startPos3;
        }
    }

    /**
     * Four unnumbered entries, one each for distance, pressure, speed and time, with no stage
     * index.
     */
    public static class EjectionEntity {
        private Node distance;
        private Node pressure;
        private Node speed;
        private Node time;

        public Node getDistance() {
            return this.distance;
        }

        public Node getPressure() {
            return this.pressure;
        }

        public Node getSpeed() {
            return this.speed;
        }

        public Node getTime() {
            return this.time;
        }

        public void setDistance(Node distance) {
            this.distance = distance;
        }

        public void setPressure(Node pressure) {
            this.pressure = pressure;
        }

        public void setSpeed(Node speed) {
            this.speed = speed;
        }

        public void setTime(Node time) {
            this.time = time;
        }
    }

    /**
     * Twenty entries in four series of five: backPressure, position, pressure and speed, each
     * numbered 1 to 5. Stage n of each series sits in the field whose name ends in n.
     */
    public static class StorageMaterialEntity {
        private Node backPressure1;
        private Node backPressure2;
        private Node backPressure3;
        private Node backPressure4;
        private Node backPressure5;
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node position5;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node pressure4;
        private Node pressure5;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;

        /**
         * Returns null when stage 1 back pressure was never set, as every Node getter in this file
         * does for an unset field.
         */
        public Node getBackPressure1() {
            return this.backPressure1;
        }

        public Node getBackPressure2() {
            return this.backPressure2;
        }

        public Node getBackPressure3() {
            return this.backPressure3;
        }

        public Node getBackPressure4() {
            return this.backPressure4;
        }

        public Node getBackPressure5() {
            return this.backPressure5;
        }

        public Node getPosition1() {
            return this.position1;
        }

        public Node getPosition2() {
            return this.position2;
        }

        public Node getPosition3() {
            return this.position3;
        }

        public Node getPosition4() {
            return this.position4;
        }

        public Node getPosition5() {
            return this.position5;
        }

        public Node getPressure1() {
            return this.pressure1;
        }

        public Node getPressure2() {
            return this.pressure2;
        }

        public Node getPressure3() {
            return this.pressure3;
        }

        public Node getPressure4() {
            return this.pressure4;
        }

        public Node getPressure5() {
            return this.pressure5;
        }

        public Node getSpeed1() {
            return this.speed1;
        }

        public Node getSpeed2() {
            return this.speed2;
        }

        public Node getSpeed3() {
            return this.speed3;
        }

        public Node getSpeed4() {
            return this.speed4;
        }

        public Node getSpeed5() {
            return this.speed5;
        }

        public void setBackPressure1(Node backPressure1) {
            this.backPressure1 = backPressure1;
        }

        public void setBackPressure2(Node backPressure2) {
            this.backPressure2 = backPressure2;
        }

        public void setBackPressure3(Node backPressure3) {
            this.backPressure3 = backPressure3;
        }

        public void setBackPressure4(Node backPressure4) {
            this.backPressure4 = backPressure4;
        }

        public void setBackPressure5(Node backPressure5) {
            this.backPressure5 = backPressure5;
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

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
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
    }

    /**
     * Eight numbered actualTemperature entries paired by number with eight setValue entries, plus
     * single motor and oil entries, for eighteen Node fields in all.
     */
    public static class TemperatureEntity {
        /**
         * actualTemperature1 and setValue1 share index 1, but nothing here requires both to be set
         * or checks that they agree.
         */
        private Node actualTemperature1;
        private Node actualTemperature2;
        private Node actualTemperature3;
        private Node actualTemperature4;
        private Node actualTemperature5;
        private Node actualTemperature6;
        private Node actualTemperature7;
        private Node actualTemperature8;
        /**
         * The motor and oil entries have no number and no setValue counterpart in this class.
         */
        private Node motorTemperature;
        private Node oilTemperature;
        private Node setValue1;
        private Node setValue2;
        private Node setValue3;
        private Node setValue4;
        private Node setValue5;
        private Node setValue6;
        private Node setValue7;
        private Node setValue8;

        public Node getActualTemperature1() {
            return this.actualTemperature1;
        }

        public Node getActualTemperature2() {
            return this.actualTemperature2;
        }

        public Node getActualTemperature3() {
            return this.actualTemperature3;
        }

        public Node getActualTemperature4() {
            return this.actualTemperature4;
        }

        public Node getActualTemperature5() {
            return this.actualTemperature5;
        }

        public Node getActualTemperature6() {
            return this.actualTemperature6;
        }

        public Node getActualTemperature7() {
            return this.actualTemperature7;
        }

        public Node getActualTemperature8() {
            return this.actualTemperature8;
        }

        public Node getMotorTemperature() {
            return this.motorTemperature;
        }

        public Node getOilTemperature() {
            return this.oilTemperature;
        }

        public Node getSetValue1() {
            return this.setValue1;
        }

        public Node getSetValue2() {
            return this.setValue2;
        }

        public Node getSetValue3() {
            return this.setValue3;
        }

        public Node getSetValue4() {
            return this.setValue4;
        }

        public Node getSetValue5() {
            return this.setValue5;
        }

        public Node getSetValue6() {
            return this.setValue6;
        }

        public Node getSetValue7() {
            return this.setValue7;
        }

        public Node getSetValue8() {
            return this.setValue8;
        }

        public void setActualTemperature1(Node actualTemperature1) {
            this.actualTemperature1 = actualTemperature1;
        }

        public void setActualTemperature2(Node actualTemperature2) {
            this.actualTemperature2 = actualTemperature2;
        }

        public void setActualTemperature3(Node actualTemperature3) {
            this.actualTemperature3 = actualTemperature3;
        }

        public void setActualTemperature4(Node actualTemperature4) {
            this.actualTemperature4 = actualTemperature4;
        }

        public void setActualTemperature5(Node actualTemperature5) {
            this.actualTemperature5 = actualTemperature5;
        }

        public void setActualTemperature6(Node actualTemperature6) {
            this.actualTemperature6 = actualTemperature6;
        }

        public void setActualTemperature7(Node actualTemperature7) {
            this.actualTemperature7 = actualTemperature7;
        }

        public void setActualTemperature8(Node actualTemperature8) {
            this.actualTemperature8 = actualTemperature8;
        }

        public void setMotorTemperature(Node motorTemperature) {
            this.motorTemperature = motorTemperature;
        }

        public void setOilTemperature(Node oilTemperature) {
            this.oilTemperature = oilTemperature;
        }

        public void setSetValue1(Node setValue1) {
            this.setValue1 = setValue1;
        }

        public void setSetValue2(Node setValue2) {
            this.setValue2 = setValue2;
        }

        public void setSetValue3(Node setValue3) {
            this.setValue3 = setValue3;
        }

        public void setSetValue4(Node setValue4) {
            this.setValue4 = setValue4;
        }

        public void setSetValue5(Node setValue5) {
            this.setValue5 = setValue5;
        }

        public void setSetValue6(Node setValue6) {
            this.setValue6 = setValue6;
        }

        public void setSetValue7(Node setValue7) {
            this.setValue7 = setValue7;
        }

        public void setSetValue8(Node setValue8) {
            this.setValue8 = setValue8;
        }
    }

    /**
     * Seventeen entries: an unnumbered coolingTime and pressure, then pressure, speed and time
     * series each numbered 1 to 5.
     */
    public static class PressurePreservingEntity {
        private Node coolingTime;
        /**
         * The unnumbered pressure is a separate field beside pressure1 to pressure5; setting one
         * leaves the others untouched.
         */
        private Node pressure;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node pressure4;
        private Node pressure5;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;
        /**
         * time1 to time5 line up by number with the pressure and speed series, but each field is
         * set independently, so a stage can end up with only some of its three entries.
         */
        private Node time1;
        private Node time2;
        private Node time3;
        private Node time4;
        private Node time5;

        public Node getCoolingTime() {
            return this.coolingTime;
        }

        public Node getPressure() {
            return this.pressure;
        }

        public Node getPressure1() {
            return this.pressure1;
        }

        public Node getPressure2() {
            return this.pressure2;
        }

        public Node getPressure3() {
            return this.pressure3;
        }

        public Node getPressure4() {
            return this.pressure4;
        }

        public Node getPressure5() {
            return this.pressure5;
        }

        public Node getSpeed1() {
            return this.speed1;
        }

        public Node getSpeed2() {
            return this.speed2;
        }

        public Node getSpeed3() {
            return this.speed3;
        }

        public Node getSpeed4() {
            return this.speed4;
        }

        public Node getSpeed5() {
            return this.speed5;
        }

        public Node getTime1() {
            return this.time1;
        }

        public Node getTime2() {
            return this.time2;
        }

        public Node getTime3() {
            return this.time3;
        }

        public Node getTime4() {
            return this.time4;
        }

        public Node getTime5() {
            return this.time5;
        }

        public void setCoolingTime(Node coolingTime) {
            this.coolingTime = coolingTime;
        }

        public void setPressure(Node pressure) {
            this.pressure = pressure;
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

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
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

        public void setTime5(Node time5) {
            this.time5 = time5;
        }
    }

    /**
     * Twenty entries in series of different lengths: position has an unnumbered entry plus 1 to 5,
     * pressure and speed run 1 to 6, and injectionTime and pressureHoldingSwitching are single
     * entries.
     */
    public static class ShootOutEntity {
        private Node injectionTime;
        /**
         * The unnumbered position is a distinct field from position1, not another name for it.
         */
        private Node position;
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node position5;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node pressure4;
        private Node pressure5;
        /**
         * pressure6 and speed6 have no matching position6 in this class, so code that walks stages
         * by number must stop positions at 5.
         */
        private Node pressure6;
        private Node pressureHoldingSwitching;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;
        private Node speed6;

        public Node getInjectionTime() {
            return this.injectionTime;
        }

        public Node getPosition() {
            return this.position;
        }

        public Node getPosition1() {
            return this.position1;
        }

        public Node getPosition2() {
            return this.position2;
        }

        public Node getPosition3() {
            return this.position3;
        }

        public Node getPosition4() {
            return this.position4;
        }

        public Node getPosition5() {
            return this.position5;
        }

        public Node getPressure1() {
            return this.pressure1;
        }

        public Node getPressure2() {
            return this.pressure2;
        }

        public Node getPressure3() {
            return this.pressure3;
        }

        public Node getPressure4() {
            return this.pressure4;
        }

        public Node getPressure5() {
            return this.pressure5;
        }

        public Node getPressure6() {
            return this.pressure6;
        }

        public Node getPressureHoldingSwitching() {
            return this.pressureHoldingSwitching;
        }

        public Node getSpeed1() {
            return this.speed1;
        }

        public Node getSpeed2() {
            return this.speed2;
        }

        public Node getSpeed3() {
            return this.speed3;
        }

        public Node getSpeed4() {
            return this.speed4;
        }

        public Node getSpeed5() {
            return this.speed5;
        }

        public Node getSpeed6() {
            return this.speed6;
        }

        /**
         * injectionTime and pressureHoldingSwitching sit outside the numbered series and carry no
         * stage index.
         */
        public void setInjectionTime(Node injectionTime) {
            this.injectionTime = injectionTime;
        }

        public void setPosition(Node position) {
            this.position = position;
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

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
        }

        public void setPressure6(Node pressure6) {
            this.pressure6 = pressure6;
        }

        public void setPressureHoldingSwitching(Node pressureHoldingSwitching) {
            this.pressureHoldingSwitching = pressureHoldingSwitching;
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
     * Eight entries: compensate, reductionRatio, three positions, one pressure and two speeds, so
     * the numbered series here have different lengths.
     */
    public static class SmartOpenModelEntity {
        private Node compensate;
        private Node position1;
        private Node position2;
        private Node position3;
        private Node pressure1;
        /**
         * Spelled reductionRatio here, while SmartCloseModelEntity uses reductonRatio. Accessor
         * names follow each field exactly, so code handling both classes must call
         * getReductionRatio on this one and getReductonRatio on the other.
         */
        private Node reductionRatio;
        private Node speed1;
        private Node speed2;

        public Node getCompensate() {
            return this.compensate;
        }

        public Node getPosition1() {
            return this.position1;
        }

        public Node getPosition2() {
            return this.position2;
        }

        public Node getPosition3() {
            return this.position3;
        }

        public Node getPressure1() {
            return this.pressure1;
        }

        public Node getReductionRatio() {
            return this.reductionRatio;
        }

        public Node getSpeed1() {
            return this.speed1;
        }

        public Node getSpeed2() {
            return this.speed2;
        }

        public void setCompensate(Node compensate) {
            this.compensate = compensate;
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

        public void setReductionRatio(Node reductionRatio) {
            this.reductionRatio = reductionRatio;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }
    }

    /**
     * Nine entries: lowSpeed 1 and 2, positions 1 to 3, pressures 1 and 2, reductonRatio, and a
     * single speed1.
     */
    public static class SmartCloseModelEntity {
        private Node lowSpeed1;
        private Node lowSpeed2;
        private Node position1;
        private Node position2;
        private Node position3;
        private Node pressure1;
        private Node pressure2;
        private Node reductonRatio;
        private Node speed1;

        public Node getLowSpeed1() {
            return this.lowSpeed1;
        }

        public Node getLowSpeed2() {
            return this.lowSpeed2;
        }

        public Node getPosition1() {
            return this.position1;
        }

        public Node getPosition2() {
            return this.position2;
        }

        public Node getPosition3() {
            return this.position3;
        }

        public Node getPressure1() {
            return this.pressure1;
        }

        public Node getPressure2() {
            return this.pressure2;
        }

        /**
         * The getter name matches the field as spelled. Renaming it means renaming the field, the
         * getter and the setter together, or the property pair no longer matches.
         */
        public Node getReductonRatio() {
            return this.reductonRatio;
        }

        public Node getSpeed1() {
            return this.speed1;
        }

        public void setLowSpeed1(Node lowSpeed1) {
            this.lowSpeed1 = lowSpeed1;
        }

        public void setLowSpeed2(Node lowSpeed2) {
            this.lowSpeed2 = lowSpeed2;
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

        public void setReductonRatio(Node reductonRatio) {
            this.reductonRatio = reductonRatio;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }
    }

    /**
     * Sixteen entries shared by combinedModel and openMold: position 1 to 6, pressure 1 to 5 and
     * speed 1 to 5. The last position therefore has no pressure or speed with the same number.
     */
    public static class ModelEntity {
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node position5;
        /**
         * position6 is the only entry numbered 6 in this class.
         */
        private Node position6;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node pressure4;
        private Node pressure5;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;

        public Node getPosition1() {
            return this.position1;
        }

        public Node getPosition2() {
            return this.position2;
        }

        public Node getPosition3() {
            return this.position3;
        }

        public Node getPosition4() {
            return this.position4;
        }

        public Node getPosition5() {
            return this.position5;
        }

        public Node getPosition6() {
            return this.position6;
        }

        public Node getPressure1() {
            return this.pressure1;
        }

        public Node getPressure2() {
            return this.pressure2;
        }

        public Node getPressure3() {
            return this.pressure3;
        }

        public Node getPressure4() {
            return this.pressure4;
        }

        public Node getPressure5() {
            return this.pressure5;
        }

        public Node getSpeed1() {
            return this.speed1;
        }

        public Node getSpeed2() {
            return this.speed2;
        }

        public Node getSpeed3() {
            return this.speed3;
        }

        public Node getSpeed4() {
            return this.speed4;
        }

        public Node getSpeed5() {
            return this.speed5;
        }

        /**
         * Like every setter in the nested classes, stores the Node reference without copying or
         * null checks, so a later change to that Node shows through this group.
         */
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

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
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

        /**
         * Setting speed5 does not touch pressure5 or position5; each stage entry is independent of
         * the others.
         */
        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }
    }
}
