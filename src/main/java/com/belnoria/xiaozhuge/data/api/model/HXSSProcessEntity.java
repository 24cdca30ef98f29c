/*
 * Holds a nested parameter record that Gson maps to and from JSON. The root keeps a smartMode
 * flag, eleven parameter groups, a free-form customOptions list, an image string and an
 * OtherInfoEntity of device and mold details. Each group class is a fixed set of Node fields, and
 * each Node carries one setting as strings plus an optional list of Option choices. Seven of the
 * groups appear twice, once under their plain key and once under a key ending in _B, and both
 * copies use the same class. No member validates or computes anything: data enters through Gson or
 * the setters and leaves through the getters, so any absent JSON key leaves its field null or
 * false.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;

import java.util.List;

import picker.PickerData;

/**
 * Gson fills and reads these private fields directly by reflection rather than through the
 * accessors. The setters therefore matter only for app code that builds or edits an instance, for
 * example before turning it back into JSON. Under Gson's default naming, an unannotated field
 * binds to a JSON key equal to its Java name, so renaming a field silently changes the key it
 * reads and writes.
 */
public class HXSSProcessEntity {

    /**
     * This flag is primitive, so when the JSON has no smartMode key it stays false instead of
     * null. A caller cannot tell an absent key from an explicit false.
     */
    private boolean smartMode;
    /**
     * openMold and combinedModel share ModelEntity, so both carry the same six position, five
     * pressure and five speed Nodes. Changing ModelEntity changes the shape of both keys at once.
     */
    private ModelEntity openMold;
    private ModelEntity combinedModel;
    /**
     * The smart variants use their own smaller classes rather than ModelEntity, and nothing here
     * ties them to smartMode. All four open and close fields are independent and may be filled
     * together or left null.
     */
    private SmartOpenModelEntity smartOpenModel;
    private SmartCloseModelEntity smartCloseModel;
    /**
     * dieEntry and dieRetreat both use TuoMoEntity, so each carries the same seven Nodes, and each
     * has a _B twin below.
     */
    private TuoMoEntity dieEntry;
    @SerializedName("dieEntry_B")
    private TuoMoEntity dieEntryB;
    private TuoMoEntity dieRetreat;
    @SerializedName("dieRetreat_B")
    private TuoMoEntity dieRetreatB;
    /**
     * Each twin is deserialized on its own, so the A and B copies never share Node instances
     * unless a caller assigns the same object to both.
     */
    private PressurePreservingEntity pressurePreserving;
    @SerializedName("pressurePreserving_B")
    private PressurePreservingEntity pressurePreservingB;
    /**
     * ejection and ejectionB share EjectionEntity, the smallest group here at four Nodes.
     */
    private EjectionEntity ejection;
    @SerializedName("ejection_B")
    private EjectionEntity ejectionB;
    /**
     * storageMaterial and storageMaterialB share StorageMaterialEntity, which holds 20 Nodes when
     * fully populated.
     */
    private StorageMaterialEntity storageMaterial;
    @SerializedName("storageMaterial_B")
    private StorageMaterialEntity storageMaterialB;
    /**
     * shootOut and its twin under shootOut_B share ShootOutEntity, which holds 21 Nodes when fully
     * populated.
     */
    private ShootOutEntity shootOut;
    @SerializedName("shootOut_B")
    private ShootOutEntity shootOutB;
    /**
     * Each temperature group carries eight numbered pairs plus motor and oil readings, so the A
     * and B copies together hold 36 Nodes when fully populated.
     */
    private TemperatureEntity temperature;
    @SerializedName("temperature_B")
    private TemperatureEntity temperatureB;
    /**
     * This is kept as one raw String. Nothing here splits or decodes it, so callers must handle
     * whatever format the JSON uses.
     */
    private String imgs;
    /**
     * Unlike the groups, these Nodes sit in a list rather than named fields, so their number and
     * order come straight from the JSON array. The field is null when the key is absent and empty
     * when the array is [].
     */
    private List<Node> customOptions;
    /**
     * This holds device and mold identification rather than settings.
     */
    private OtherInfoEntity otherInfo;

    /**
     * Returns the stored reference itself, so editing the returned ModelEntity edits this record.
     * The same holds for every object getter in this file.
     */
    public ModelEntity getCombinedModel() {
        return combinedModel;
    }

    /**
     * The list is handed out as is, neither copied nor wrapped, so adding or removing Nodes
     * through it changes what this record will serialize.
     */
    public List<Node> getCustomOptions() {
        return customOptions;
    }

    public TuoMoEntity getDieEntry() {
        return dieEntry;
    }

    /**
     * A present dieEntry does not imply dieEntryB. Each twin is read independently, so this can
     * return null while getDieEntry returns data.
     */
    public TuoMoEntity getDieEntryB() {
        return dieEntryB;
    }

    public TuoMoEntity getDieRetreat() {
        return dieRetreat;
    }

    public TuoMoEntity getDieRetreatB() {
        return dieRetreatB;
    }

    public EjectionEntity getEjection() {
        return ejection;
    }

    public EjectionEntity getEjectionB() {
        return ejectionB;
    }

    /**
     * Returns null when the JSON carried no imgs key.
     */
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

    public PressurePreservingEntity getPressurePreservingB() {
        return pressurePreservingB;
    }

    public ShootOutEntity getShootOut() {
        return shootOut;
    }

    public ShootOutEntity getShootOutB() {
        return shootOutB;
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

    public StorageMaterialEntity getStorageMaterialB() {
        return storageMaterialB;
    }

    public TemperatureEntity getTemperature() {
        return temperature;
    }

    public TemperatureEntity getTemperatureB() {
        return temperatureB;
    }

    /**
     * Returns false both for an explicit false and for an absent key, because the field is
     * primitive.
     */
    public boolean isSmartMode() {
        return smartMode;
    }

    /**
     * Stores the given object without copying, so later changes made through the caller's
     * reference show up here. Passing null clears the group, and Gson's default serialization then
     * omits that key.
     */
    public void setCombinedModel(ModelEntity combinedModel) {
        this.combinedModel = combinedModel;
    }

    /**
     * Keeps the caller's list instance. If two records share one list, edits to it appear in both.
     */
    public void setCustomOptions(List<Node> customOptions) {
        this.customOptions = customOptions;
    }

    public void setDieEntry(TuoMoEntity dieEntry) {
        this.dieEntry = dieEntry;
    }

    public void setDieEntryB(TuoMoEntity dieEntryB) {
        this.dieEntryB = dieEntryB;
    }

    public void setDieRetreat(TuoMoEntity dieRetreat) {
        this.dieRetreat = dieRetreat;
    }

    public void setDieRetreatB(TuoMoEntity dieRetreatB) {
        this.dieRetreatB = dieRetreatB;
    }

    public void setEjection(EjectionEntity ejection) {
        this.ejection = ejection;
    }

    public void setEjectionB(EjectionEntity ejectionB) {
        this.ejectionB = ejectionB;
    }

    /**
     * No format check is done; the string is stored and later serialized exactly as given.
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

    public void setPressurePreservingB(PressurePreservingEntity pressurePreservingB) {
        this.pressurePreservingB = pressurePreservingB;
    }

    public void setShootOut(ShootOutEntity shootOut) {
        this.shootOut = shootOut;
    }

    public void setShootOutB(ShootOutEntity shootOutB) {
        this.shootOutB = shootOutB;
    }

    public void setSmartCloseModel(SmartCloseModelEntity smartCloseModel) {
        this.smartCloseModel = smartCloseModel;
    }

    /**
     * Sets only the flag and does not fill, clear or swap any of the open and close groups.
     */
    public void setSmartMode(boolean smartMode) {
        this.smartMode = smartMode;
    }

    public void setSmartOpenModel(SmartOpenModelEntity smartOpenModel) {
        this.smartOpenModel = smartOpenModel;
    }

    public void setStorageMaterial(StorageMaterialEntity storageMaterial) {
        this.storageMaterial = storageMaterial;
    }

    public void setStorageMaterialB(StorageMaterialEntity storageMaterialB) {
        this.storageMaterialB = storageMaterialB;
    }

    public void setTemperature(TemperatureEntity temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureB(TemperatureEntity temperatureB) {
        this.temperatureB = temperatureB;
    }

    /**
     * Holds device, mold and product details. Every field except product is a String, so
     * identifiers and counts arrive as text and are not checked.
     */
    public static class OtherInfoEntity {
        private String deviceId;
        private String deviceName;
        private String moldId;
        private String moldName;
        private String moldNo;
        /**
         * Holds SubmitWorkArtProductEntity items exactly as Gson built them, or null when the key
         * is absent.
         */
        private List<SubmitWorkArtProductEntity> product;
        private String submitCtrlType;
        /**
         * A quantity stored as a String. A value like "2" must be parsed by the caller, and a
         * non-numeric or empty string passes through unchanged.
         */
        private String moldQty;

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
         * Returns the text as stored; nothing guarantees it is numeric, so check before
         * converting.
         */
        public String getMoldQty() {
            return moldQty;
        }

        /**
         * Returns the live list, so edits to it change this record's product entries.
         */
        public List<SubmitWorkArtProductEntity> getProduct() {
            return product;
        }

        public String getSubmitCtrlType() {
            return submitCtrlType;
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

        public void setSubmitCtrlType(String submitCtrlType) {
            this.submitCtrlType = submitCtrlType;
        }
    }

    /**
     * Node is the leaf type: every group field and every customOptions element is one. All its
     * text members are Strings, including value, so numeric settings travel as text; this class
     * gives the other strings no meaning of its own.
     */
    public static class Node {
        private String bigType;
        private String chName;
        /**
         * This flag is primitive, so a Node whose JSON lacks disabled reads as false.
         */
        private boolean disabled;
        /**
         * The choice list for this Node, or null when the JSON has no options key. Nothing here
         * checks that value matches any Option.
         */
        private List<Option> options;
        private String title;
        private String type;
        /**
         * Stored as text even for numeric settings, so a value like "35.5" must be parsed by the
         * caller. It may also be empty or null.
         */
        private String value;

        public String getBigType() {
            return bigType;
        }

        public String getChName() {
            return chName;
        }

        /**
         * Returns the live list or null, so null-check it before iterating.
         */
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
         * Returns the raw text: null if the key was absent, or empty if the JSON held "". Check
         * for both before converting.
         */
        public String getValue() {
            return value;
        }

        /**
         * Returns false unless the JSON or a caller set it to true.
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

        /**
         * Replaces the list reference without touching value, so a value chosen from an old list
         * stays as it was.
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

        /**
         * Overwrites only value; options and disabled are untouched, so nothing here prevents
         * setting a value on a disabled Node.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A single choice with a title and a value. Implementing PickerData lets an Option be passed
     * where that interface is expected.
     */
    public static class Option implements PickerData {
        private String title;
        private String value;

        /**
         * Supplies value, not title, as the picker text. An Option with title "A" and value "10"
         * therefore shows as "10", and a null value yields null text.
         */
        @Override
        public String getPickerViewText() {
            return value;
        }

        /**
         * title plays no part in getPickerViewText.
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

        /**
         * Because the picker text is the value, changing it also changes what getPickerViewText
         * returns.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Four unnumbered Nodes with no segment series, so unlike the other groups there is nothing to
     * index.
     */
    public static class EjectionEntity {
        private Node distance;

        private Node pressure;
        private Node speed;
        private Node time;

        public Node getDistance() {
            return distance;
        }

        public Node getPressure() {
            return pressure;
        }

        public Node getSpeed() {
            return speed;
        }

        public Node getTime() {
            return time;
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
     * Each field is a separate Node rather than an array element. Code that walks the segments
     * must call each numbered getter, and adding a segment needs a new field, getter and setter
     * whose name also becomes the JSON key.
     */
    public static class ModelEntity {
        /**
         * There are six positions against five pressures and five speeds. position6 has no
         * pressure or speed partner, so a loop that pairs them by index must stop at 5.
         */
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node position5;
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

        /**
         * The first of six positions. Numbering starts at 1, so there is no position0 key.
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

        /**
         * Returns the sixth position, which has no pressure6 or speed6 in this class.
         */
        public Node getPosition6() {
            return position6;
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

        public Node getPressure4() {
            return pressure4;
        }

        public Node getPressure5() {
            return pressure5;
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

        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }
    }

    /**
     * 开合模组 智能开模
     */
    public static class SmartOpenModelEntity {
        /**
         * Three positions but only two pressures and two speeds, a shorter series than
         * ModelEntity's six, five and five.
         */
        private Node position1;
        private Node position2;
        private Node position3;
        private Node pressure1;
        private Node pressure2;
        private Node speed1;
        private Node speed2;

        /**
         * Returns the first of three positions; only positions reach index 3 in this class.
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

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }
    }

    /**
     * 开合模组 智能合模
     */
    public static class SmartCloseModelEntity {

        /**
         * Four positions with three pressures and three speeds. As in the other open and close
         * classes, there is one more position than pressure or speed.
         */
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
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

        /**
         * The fourth position has no pressure4 or speed4 partner here.
         */
        public Node getPosition4() {
            return position4;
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

        public void setPosition4(Node position4) {
            this.position4 = position4;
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
     * Holds three full series of six numbered Nodes (time, pressure, speed) plus two unnumbered
     * Nodes, coolingTime and pressure.
     */
    public static class PressurePreservingEntity {

        private Node coolingTime;
        /**
         * The unnumbered pressure is a separate key from pressure1 to pressure6, so setting one
         * does not affect the others.
         */
        private Node pressure;
        /**
         * time, pressure and speed each run from 1 to 6, so index n of each series lines up. A
         * fully populated group holds 6 × 3 + 2 = 20 Nodes.
         */
        private Node time1;
        private Node time2;
        private Node time3;
        private Node time4;
        private Node time5;
        private Node time6;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node pressure4;
        private Node pressure5;
        private Node pressure6;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;
        private Node speed6;

        public Node getCoolingTime() {
            return coolingTime;
        }

        /**
         * Reads the unnumbered pressure key, not any step of the pressure1 to pressure6 series.
         */
        public Node getPressure() {
            return pressure;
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

        public Node getPressure4() {
            return pressure4;
        }

        public Node getPressure5() {
            return pressure5;
        }

        public Node getPressure6() {
            return pressure6;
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

        /**
         * The first step of the time series. It lines up with pressure1 and speed1 by number only,
         * not by any link in the code.
         */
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

        public Node getTime5() {
            return time5;
        }

        public Node getTime6() {
            return time6;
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

        public void setPressure6(Node pressure6) {
            this.pressure6 = pressure6;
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

        public void setTime6(Node time6) {
            this.time6 = time6;
        }
    }

    /**
     * Positions run from 1 to 5 while pressures and speeds run from 1 to 6, the reverse of the
     * open and close classes. Four unnumbered Nodes sit beside the series: injectionTime,
     * position, pressure and pressureHoldingSwitching, for 21 fields in all.
     */
    public static class ShootOutEntity {
        private Node injectionTime;
        private Node position1;
        private Node position2;
        private Node position3;
        private Node position4;
        private Node position5;
        /**
         * This unnumbered position is declared after position5 but binds to its own key, position,
         * so it is not a sixth step of the series.
         */
        private Node position;
        private Node pressure;
        private Node pressure1;
        private Node pressure2;
        private Node pressure3;
        private Node pressure4;
        private Node pressure5;
        private Node pressure6;
        /**
         * A single Node outside every series, bound to the full field name as its key.
         */
        private Node pressureHoldingSwitching;
        private Node speed1;
        private Node speed2;
        private Node speed3;
        private Node speed4;
        private Node speed5;
        private Node speed6;

        public Node getInjectionTime() {
            return injectionTime;
        }

        /**
         * Reads the unnumbered position key, which is distinct from getPosition1 to getPosition5.
         */
        public Node getPosition() {
            return position;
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

        public Node getPosition4() {
            return position4;
        }

        public Node getPosition5() {
            return position5;
        }

        public Node getPressure() {
            return pressure;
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

        public Node getPressure4() {
            return pressure4;
        }

        public Node getPressure5() {
            return pressure5;
        }

        public Node getPressure6() {
            return pressure6;
        }

        /**
         * Returns null when the JSON lacks this key, independently of the numbered series.
         */
        public Node getPressureHoldingSwitching() {
            return pressureHoldingSwitching;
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
     * Four parallel series each run from 1 to 5: backPressure, position, pressure and speed. Step
     * n is therefore described by four Nodes, and a full group holds 20.
     */
    public static class StorageMaterialEntity {
        /**
         * backPressure1 to 5 are keys separate from pressure1 to 5, so filling one series leaves
         * the other null.
         */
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
         * The first back-pressure step. It pairs with getPosition1, getPressure1 and getSpeed1
         * only by numbering.
         */
        public Node getBackPressure1() {
            return backPressure1;
        }

        public Node getBackPressure2() {
            return backPressure2;
        }

        public Node getBackPressure3() {
            return backPressure3;
        }

        public Node getBackPressure4() {
            return backPressure4;
        }

        public Node getBackPressure5() {
            return backPressure5;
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

        public Node getPosition4() {
            return position4;
        }

        public Node getPosition5() {
            return position5;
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

        public Node getPressure4() {
            return pressure4;
        }

        public Node getPressure5() {
            return pressure5;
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
     * setValueN and actualTemperatureN share an index from 1 to 8. Index 3, for example, reads
     * getSetValue3 alongside getActualTemperature3.
     */
    public static class TemperatureEntity {
        private Node actualTemperature1;
        private Node actualTemperature2;
        private Node actualTemperature3;
        private Node actualTemperature4;
        private Node actualTemperature5;
        private Node actualTemperature6;
        private Node actualTemperature7;
        private Node actualTemperature8;
        /**
         * motorTemperature and oilTemperature stand outside the numbered series and have no
         * set-value partner.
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
            return actualTemperature1;
        }

        public Node getActualTemperature2() {
            return actualTemperature2;
        }

        public Node getActualTemperature3() {
            return actualTemperature3;
        }

        public Node getActualTemperature4() {
            return actualTemperature4;
        }

        public Node getActualTemperature5() {
            return actualTemperature5;
        }

        public Node getActualTemperature6() {
            return actualTemperature6;
        }

        public Node getActualTemperature7() {
            return actualTemperature7;
        }

        public Node getActualTemperature8() {
            return actualTemperature8;
        }

        public Node getMotorTemperature() {
            return motorTemperature;
        }

        public Node getOilTemperature() {
            return oilTemperature;
        }

        /**
         * Pairs by number with getActualTemperature1, and neither getter checks that both are
         * present.
         */
        public Node getSetValue1() {
            return setValue1;
        }

        public Node getSetValue2() {
            return setValue2;
        }

        public Node getSetValue3() {
            return setValue3;
        }

        public Node getSetValue4() {
            return setValue4;
        }

        public Node getSetValue5() {
            return setValue5;
        }

        public Node getSetValue6() {
            return setValue6;
        }

        public Node getSetValue7() {
            return setValue7;
        }

        public Node getSetValue8() {
            return setValue8;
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
     * Shared by dieEntry, dieRetreat and their B twins, four fields in all. Two pressures and two
     * speeds sit beside three start positions, so as in the open and close classes there is one
     * more position than pressure or speed.
     */
    public static class TuoMoEntity {
        private Node pressure1;
        private Node pressure2;
        private Node speed1;
        private Node speed2;
        /**
         * startPos is the only position series here not named position, so its JSON keys are
         * startPos1 to startPos3.
         */
        private Node startPos1;
        private Node startPos2;
        private Node startPos3;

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

        /**
         * getStartPos3 has no third pressure or speed to pair with.
         */
        public Node getStartPos1() {
            return startPos1;
        }

        public Node getStartPos2() {
            return startPos2;
        }

        public Node getStartPos3() {
            return startPos3;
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

        /**
         * Assigns without checks. Null or a Node with an empty value is stored as given, then
         * serialized, or omitted when null under Gson's default settings.
         */
        public void setStartPos3(Node startPos3) {
            this.startPos3 = startPos3;
        }
    }
}
