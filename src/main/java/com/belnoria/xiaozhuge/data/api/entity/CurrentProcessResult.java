/*
 * Holds a nested set of labelled string values as a tree of mutable beans with no behaviour beyond
 * get and set. CurrentProcessResult groups fifteen fields, eleven of them section objects whose
 * every field is a Node, plus a Node list, an OtherInfoEntity of plain strings, a String and a
 * boolean. Each Node carries its own title, type tags, display name, current value and an optional
 * list of Option choices. Data enters only through setters and leaves only through getters, so no
 * call order is required and any field left unset reads back as null, or false for smartMode. No
 * method converts, checks or copies what it stores.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.util.List;
import picker.PickerData;

/**
 * Root of the tree. Every field starts at its Java default, so a caller that reads a section
 * before it has been set gets null and must check for it before descending, for example
 * getShootOut().getSpeed1().getValue() throws NullPointerException if shootOut was never assigned.
 */
public class CurrentProcessResult {
    /**
     * ModelEntity is shared with openMold, so both fields hold the same six position, five
     * pressure and five speed slots; code written against one can be reused for the other.
     */
    private ModelEntity combinedModel;
    /**
     * A free-form list of Node entries with no fixed slot names, unlike the typed sections; its
     * length and order are whatever the setter was given, and it is null until set.
     */
    private List<Node> customOptions;
    /**
     * dieEntry and dieRetreat share TuoMoEntity, so each has its own two pressure, two speed and
     * three startPos slots, set independently of each other.
     */
    private TuoMoEntity dieEntry;
    private TuoMoEntity dieRetreat;
    private EjectionEntity ejection;
    /**
     * Stored as one String rather than a list; if it holds several items, splitting them is left
     * to whoever reads it, since nothing here parses it.
     */
    private String imgs;
    private ModelEntity openMold;
    private OtherInfoEntity otherInfo;
    private PressurePreservingEntity pressurePreserving;
    private ShootOutEntity shootOut;
    private SmartCloseModelEntity smartCloseModel;
    /**
     * A primitive, so it reads false when never set rather than null. Nothing in this class links
     * it to which of the smart or plain model sections is filled in; both kinds can be present at
     * once.
     */
    private boolean smartMode;
    /**
     * SmartOpenModelEntity and SmartCloseModelEntity are distinct types with fewer slots than
     * ModelEntity (two positions and four positions respectively), so values cannot be moved
     * between them and openMold or combinedModel without mapping slot by slot.
     */
    private SmartOpenModelEntity smartOpenModel;
    private StorageMaterialEntity storageMaterial;
    private TemperatureEntity temperature;


    /**
     * Returns the stored reference itself, so changes made through the returned ModelEntity show
     * up in this object as well.
     */
    public ModelEntity getCombinedModel() {
        return combinedModel;
    }

    /**
     * Accepts null, which simply clears the section; no check is made.
     */
    public void setCombinedModel(
            ModelEntity combinedModel) {
        this.combinedModel = combinedModel;
    }

    /**
     * Hands back the same List instance held in the field, so adding or removing through the
     * result changes this object's contents, and the result is null if the setter was never
     * called.
     */
    public List<Node> getCustomOptions() {
        return customOptions;
    }

    /**
     * Keeps the caller's list reference as is; later changes the caller makes to that list remain
     * visible through getCustomOptions.
     */
    public void setCustomOptions(List<Node> customOptions) {
        this.customOptions = customOptions;
    }

    public TuoMoEntity getDieEntry() {
        return dieEntry;
    }

    public void setDieEntry(TuoMoEntity dieEntry) {
        this.dieEntry = dieEntry;
    }

    public TuoMoEntity getDieRetreat() {
        return dieRetreat;
    }

    public void setDieRetreat(TuoMoEntity dieRetreat) {
        this.dieRetreat = dieRetreat;
    }

    public EjectionEntity getEjection() {
        return ejection;
    }

    public void setEjection(EjectionEntity ejection) {
        this.ejection = ejection;
    }

    /**
     * Returns the raw String exactly as it was set, possibly null or empty.
     */
    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public ModelEntity getOpenMold() {
        return openMold;
    }

    public void setOpenMold(ModelEntity openMold) {
        this.openMold = openMold;
    }

    /**
     * The one section whose fields are not Node objects; see OtherInfoEntity for its plain string
     * fields.
     */
    public OtherInfoEntity getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(
            OtherInfoEntity otherInfo) {
        this.otherInfo = otherInfo;
    }

    public PressurePreservingEntity getPressurePreserving() {
        return pressurePreserving;
    }

    public void setPressurePreserving(PressurePreservingEntity pressurePreserving) {
        this.pressurePreserving = pressurePreserving;
    }

    public ShootOutEntity getShootOut() {
        return shootOut;
    }

    public void setShootOut(ShootOutEntity shootOut) {
        this.shootOut = shootOut;
    }

    public SmartCloseModelEntity getSmartCloseModel() {
        return smartCloseModel;
    }

    public void setSmartCloseModel(
            SmartCloseModelEntity smartCloseModel) {
        this.smartCloseModel = smartCloseModel;
    }

    /**
     * Uses the is prefix because the field is a boolean; a default-constructed instance returns
     * false here.
     */
    public boolean isSmartMode() {
        return smartMode;
    }

    /**
     * Overwrites the flag with no side effect on any other field.
     */
    public void setSmartMode(boolean smartMode) {
        this.smartMode = smartMode;
    }

    public SmartOpenModelEntity getSmartOpenModel() {
        return smartOpenModel;
    }

    public void setSmartOpenModel(
            SmartOpenModelEntity smartOpenModel) {
        this.smartOpenModel = smartOpenModel;
    }

    public StorageMaterialEntity getStorageMaterial() {
        return storageMaterial;
    }

    public void setStorageMaterial(
            StorageMaterialEntity storageMaterial) {
        this.storageMaterial = storageMaterial;
    }

    public TemperatureEntity getTemperature() {
        return temperature;
    }

    public void setTemperature(TemperatureEntity temperature) {
        this.temperature = temperature;
    }

    /**
     * Sixteen Node slots in three numbered groups: position1 to position6, pressure1 to pressure5
     * and speed1 to speed5. The position group has one more slot than the other two, so a loop
     * over a shared index from 1 to 6 would have no pressure6 or speed6 to read.
     */
    public static class ModelEntity {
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
         * Like every getter in the nested classes, this returns the field directly and yields null
         * for a slot that was never assigned.
         */
        public Node getPosition1() {
            return position1;
        }

        /**
         * Replaces the slot; passing null empties it without affecting neighbouring slots.
         */
        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public Node getPosition4() {
            return position4;
        }

        public void setPosition4(Node position4) {
            this.position4 = position4;
        }

        public Node getPosition5() {
            return position5;
        }

        public void setPosition5(Node position5) {
            this.position5 = position5;
        }

        public Node getPosition6() {
            return position6;
        }

        public void setPosition6(Node position6) {
            this.position6 = position6;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public Node getPressure3() {
            return pressure3;
        }

        public void setPressure3(Node pressure3) {
            this.pressure3 = pressure3;
        }

        public Node getPressure4() {
            return pressure4;
        }

        public void setPressure4(Node pressure4) {
            this.pressure4 = pressure4;
        }

        public Node getPressure5() {
            return pressure5;
        }

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }

        public Node getSpeed4() {
            return speed4;
        }

        public void setSpeed4(Node speed4) {
            this.speed4 = speed4;
        }

        public Node getSpeed5() {
            return speed5;
        }

        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }
    }

    /**
     * Four unnumbered Node slots (distance, pressure, speed and time), one of each, unlike the
     * numbered groups in the other sections.
     */
    public static class EjectionEntity {
        private Node distance;
        private Node pressure;
        private Node speed;
        private Node time;

        /**
         * Returns the Node itself; the caller reads its value String for the actual setting.
         */
        public Node getDistance() {
            return distance;
        }

        public void setDistance(Node distance) {
            this.distance = distance;
        }

        public Node getPressure() {
            return pressure;
        }

        public void setPressure(Node pressure) {
            this.pressure = pressure;
        }

        public Node getSpeed() {
            return speed;
        }

        public void setSpeed(Node speed) {
            this.speed = speed;
        }

        public Node getTime() {
            return time;
        }

        public void setTime(Node time) {
            this.time = time;
        }
    }

    /**
     * Leaf of the tree: each setting is a Node made of six independent fields. All are stored as
     * given, with no trimming, parsing or cross-checking between them, so a Node may carry options
     * whose values do not include its own value.
     */
    public static class Node {
        /**
         * bigType and type are two separate String tags kept side by side; nothing here derives
         * one from the other or restricts their contents.
         */
        private String bigType;
        /**
         * A second label held apart from title; the two are set separately and may differ or be
         * null independently.
         */
        private String chName;
        /**
         * The choices offered for this setting, each an Option with its own title and value. It
         * may be null or empty when the Node is not backed by a choice list.
         */
        private List<Option> options;
        private String title;
        private String type;
        /**
         * The setting itself, held as a String even where it is numeric, so any arithmetic needs
         * parsing first; for example a value of "35.5" must be converted before it can be compared
         * with another number.
         */
        private String value;

        public String getBigType() {
            return bigType;
        }

        public void setBigType(String bigType) {
            this.bigType = bigType;
        }

        public String getChName() {
            return chName;
        }

        public void setChName(String chName) {
            this.chName = chName;
        }

        /**
         * Returns the live list; editing it changes the choices this Node holds.
         */
        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns exactly what was stored; an empty string and null are both possible and are not
         * told apart here.
         */
        public String getValue() {
            return value;
        }

        /**
         * No check that the new value appears among options; matching it against a choice is up to
         * the caller.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Descriptive data kept as plain Strings plus one product list, the only section that does not
     * use Node.
     */
    public static class OtherInfoEntity {

        /**
         * Identifiers are Strings, so comparisons should use equals rather than numeric equality,
         * and leading zeros are preserved as given.
         */
        private String deviceId;
        private String deviceName;
        private String moldId;
        private String moldName;
        private String moldNo;
        /**
         * A quantity kept as text; for example "4" has to be parsed before it can be used as a
         * count, and a non-numeric string would fail only at that parse, not here.
         */
        private String moldQty;
        /**
         * Free text passed through unchanged; this class defines no set of allowed values for it.
         */
        private String submitCtrlType;

        /**
         * A list of SubmitWorkArtProductEntity entries, stored and returned by reference like
         * customOptions, so it is null until set and shares edits with the caller.
         */
        private List<SubmitWorkArtProductEntity> product;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMoldId() {
            return moldId;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public String getMoldName() {
            return moldName;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public String getMoldNo() {
            return moldNo;
        }

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
        }

        public String getMoldQty() {
            return moldQty;
        }

        public void setMoldQty(String moldQty) {
            this.moldQty = moldQty;
        }

        /**
         * Returns the same List instance held in the field, not a copy.
         */
        public List<SubmitWorkArtProductEntity> getProduct() {
            return product;
        }

        /**
         * Keeps the given reference; changes to the caller's list later are seen through
         * getProduct.
         */
        public void setProduct(
                List<SubmitWorkArtProductEntity> product) {
            this.product = product;
        }

        public String getSubmitCtrlType() {
            return submitCtrlType;
        }

        public void setSubmitCtrlType(String submitCtrlType) {
            this.submitCtrlType = submitCtrlType;
        }

 }

    /**
     * One choice in a Node's options list, pairing a title with a value, and usable wherever a
     * PickerData is expected.
     */
    public static class Option implements PickerData {

        private String title;
        private String value;

        /**
         * Supplies value, not title, as the text for PickerData. For an Option with title "Low"
         * and value "1", this returns "1", so anything showing getPickerViewText shows the value;
         * showing the title would need getTitle instead.
         */
        @Override
        public String getPickerViewText() {
            return value;
        }

        /**
         * The label half of the pair; it plays no part in getPickerViewText.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        /**
         * Changing value here also changes what getPickerViewText returns, since both read the
         * same field.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Twenty Node slots: coolingTime, an unnumbered pressure, then three numbered groups pressure1
     * to pressure6, speed1 to speed6 and time1 to time6. The three numbered groups are the same
     * size, so index n in one lines up with index n in the others.
     */
    public static class PressurePreservingEntity {
        /**
         * Stands outside the numbered groups, so code iterating the groups does not visit it and
         * must read it separately.
         */
        private Node coolingTime;
        /**
         * Separate from pressure1 to pressure6; the unnumbered slot is its own field and is not an
         * alias for any numbered one.
         */
        private Node pressure;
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
        /**
         * The time group exists only in this section among the numbered sections and has six slots
         * like pressure and speed here.
         */
        private Node time1;
        private Node time2;
        private Node time3;
        private Node time4;
        private Node time5;
        private Node time6;

        public Node getCoolingTime() {
            return coolingTime;
        }

        public void setCoolingTime(Node coolingTime) {
            this.coolingTime = coolingTime;
        }

        /**
         * Returns the unnumbered pressure slot, not pressure1.
         */
        public Node getPressure() {
            return pressure;
        }

        public void setPressure(Node pressure) {
            this.pressure = pressure;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public Node getPressure3() {
            return pressure3;
        }

        public void setPressure3(Node pressure3) {
            this.pressure3 = pressure3;
        }

        public Node getPressure4() {
            return pressure4;
        }

        public void setPressure4(Node pressure4) {
            this.pressure4 = pressure4;
        }

        public Node getPressure5() {
            return pressure5;
        }

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
        }

        public Node getPressure6() {
            return pressure6;
        }

        public void setPressure6(Node pressure6) {
            this.pressure6 = pressure6;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }

        public Node getSpeed4() {
            return speed4;
        }

        public void setSpeed4(Node speed4) {
            this.speed4 = speed4;
        }

        public Node getSpeed5() {
            return speed5;
        }

        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }

        public Node getSpeed6() {
            return speed6;
        }

        public void setSpeed6(Node speed6) {
            this.speed6 = speed6;
        }

        public Node getTime1() {
            return time1;
        }

        public void setTime1(Node time1) {
            this.time1 = time1;
        }

        public Node getTime2() {
            return time2;
        }

        public void setTime2(Node time2) {
            this.time2 = time2;
        }

        public Node getTime3() {
            return time3;
        }

        public void setTime3(Node time3) {
            this.time3 = time3;
        }

        public Node getTime4() {
            return time4;
        }

        public void setTime4(Node time4) {
            this.time4 = time4;
        }

        public Node getTime5() {
            return time5;
        }

        public void setTime5(Node time5) {
            this.time5 = time5;
        }

        public Node getTime6() {
            return time6;
        }

        public void setTime6(Node time6) {
            this.time6 = time6;
        }
    }

    /**
     * Twenty Node slots: injectionTime, an unnumbered position, pressureHoldingSwitching, then
     * position1 to position5, pressure1 to pressure6 and speed1 to speed6. The position group
     * stops at five while the other two reach six, so a shared index from 1 to 6 has no position6.
     */
    public static class ShootOutEntity {
        private Node injectionTime;
        /**
         * The unnumbered position slot is a separate field from position1 to position5; setting
         * one does not touch the others.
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
        private Node pressure6;
        /**
         * A single Node outside every numbered group, read and written on its own.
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

        public void setInjectionTime(Node injectionTime) {
            this.injectionTime = injectionTime;
        }

        /**
         * Returns the unnumbered position slot, distinct from getPosition1.
         */
        public Node getPosition() {
            return position;
        }

        public void setPosition(Node position) {
            this.position = position;
        }

        public Node getPosition1() {
            return position1;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public Node getPosition4() {
            return position4;
        }

        public void setPosition4(Node position4) {
            this.position4 = position4;
        }

        public Node getPosition5() {
            return position5;
        }

        public void setPosition5(Node position5) {
            this.position5 = position5;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public Node getPressure3() {
            return pressure3;
        }

        public void setPressure3(Node pressure3) {
            this.pressure3 = pressure3;
        }

        public Node getPressure4() {
            return pressure4;
        }

        public void setPressure4(Node pressure4) {
            this.pressure4 = pressure4;
        }

        public Node getPressure5() {
            return pressure5;
        }

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
        }

        public Node getPressure6() {
            return pressure6;
        }

        public void setPressure6(Node pressure6) {
            this.pressure6 = pressure6;
        }

        /**
         * Returns the single pressureHoldingSwitching slot; it has no numbered companions.
         */
        public Node getPressureHoldingSwitching() {
            return pressureHoldingSwitching;
        }

        public void setPressureHoldingSwitching(Node pressureHoldingSwitching) {
            this.pressureHoldingSwitching = pressureHoldingSwitching;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }

        public Node getSpeed4() {
            return speed4;
        }

        public void setSpeed4(Node speed4) {
            this.speed4 = speed4;
        }

        public Node getSpeed5() {
            return speed5;
        }

        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }

        public Node getSpeed6() {
            return speed6;
        }

        public void setSpeed6(Node speed6) {
            this.speed6 = speed6;
        }
    }

    /**
     * Nine Node slots: position1 to position4, pressure1 and pressure2, speed1 to speed3. The
     * three groups differ in length (four, two and three), so index n in one group has no
     * counterpart once n passes that group's size.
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

        /**
         * As elsewhere, a slot not yet assigned reads back as null.
         */
        public Node getPosition1() {
            return position1;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public Node getPosition4() {
            return position4;
        }

        public void setPosition4(Node position4) {
            this.position4 = position4;
        }

        public Node getPressure1() {
            return pressure1;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }
    }

    /**
     * Five Node slots: position1 and position2, pressure1 alone, speed1 and speed2, fewer than its
     * closing counterpart, so the two smart sections cannot be handled by one slot list.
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

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        /**
         * The only pressure slot in this section; there is no pressure2 here.
         */
        public Node getPressure1() {
            return pressure1;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }
    }

    /**
     * Twenty Node slots in four groups of five: backPressure, position, pressure and speed, each
     * numbered 1 to 5, so one index from 1 to 5 selects a matching slot in every group.
     */
    public static class StorageMaterialEntity {
        /**
         * backPressure1 to backPressure5 are fields separate from pressure1 to pressure5; the two
         * groups are set independently.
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
         * Returns the backPressure slot, not the pressure slot with the same number.
         */
        public Node getBackPressure1() {
            return backPressure1;
        }

        public void setBackPressure1(Node backPressure1) {
            this.backPressure1 = backPressure1;
        }

        public Node getBackPressure2() {
            return backPressure2;
        }

        public void setBackPressure2(Node backPressure2) {
            this.backPressure2 = backPressure2;
        }

        public Node getBackPressure3() {
            return backPressure3;
        }

        public void setBackPressure3(Node backPressure3) {
            this.backPressure3 = backPressure3;
        }

        public Node getBackPressure4() {
            return backPressure4;
        }

        public void setBackPressure4(Node backPressure4) {
            this.backPressure4 = backPressure4;
        }

        public Node getBackPressure5() {
            return backPressure5;
        }

        public void setBackPressure5(Node backPressure5) {
            this.backPressure5 = backPressure5;
        }

        public Node getPosition1() {
            return position1;
        }

        public void setPosition1(Node position1) {
            this.position1 = position1;
        }

        public Node getPosition2() {
            return position2;
        }

        public void setPosition2(Node position2) {
            this.position2 = position2;
        }

        public Node getPosition3() {
            return position3;
        }

        public void setPosition3(Node position3) {
            this.position3 = position3;
        }

        public Node getPosition4() {
            return position4;
        }

        public void setPosition4(Node position4) {
            this.position4 = position4;
        }

        public Node getPosition5() {
            return position5;
        }

        public void setPosition5(Node position5) {
            this.position5 = position5;
        }

        /**
         * Reads the plain pressure group, distinct from getBackPressure1 above.
         */
        public Node getPressure1() {
            return pressure1;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public Node getPressure3() {
            return pressure3;
        }

        public void setPressure3(Node pressure3) {
            this.pressure3 = pressure3;
        }

        public Node getPressure4() {
            return pressure4;
        }

        public void setPressure4(Node pressure4) {
            this.pressure4 = pressure4;
        }

        public Node getPressure5() {
            return pressure5;
        }

        public void setPressure5(Node pressure5) {
            this.pressure5 = pressure5;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        public Node getSpeed3() {
            return speed3;
        }

        public void setSpeed3(Node speed3) {
            this.speed3 = speed3;
        }

        public Node getSpeed4() {
            return speed4;
        }

        public void setSpeed4(Node speed4) {
            this.speed4 = speed4;
        }

        public Node getSpeed5() {
            return speed5;
        }

        public void setSpeed5(Node speed5) {
            this.speed5 = speed5;
        }
    }

    /**
     * Eighteen Node slots: actualTemperature1 to actualTemperature8, setValue1 to setValue8, plus
     * motorTemperature and oilTemperature. The two numbered groups both run to eight, so index n
     * pairs actualTemperatureN with setValueN; nothing here compares or links the pair.
     */
    public static class TemperatureEntity {
        /**
         * Held as a Node like every other slot, so the reading is in its value String and needs
         * parsing before any comparison with the matching setValue.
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
         * Outside the numbered pairs; code looping over indices 1 to 8 does not reach it or
         * oilTemperature.
         */
        private Node motorTemperature;
        private Node oilTemperature;
        /**
         * The field is named setValue, so its accessors become getSetValue1 and setSetValue1; the
         * leading set in setSetValue1 is the setter prefix, not part of what is stored.
         */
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

        public void setActualTemperature1(Node actualTemperature1) {
            this.actualTemperature1 = actualTemperature1;
        }

        public Node getActualTemperature2() {
            return actualTemperature2;
        }

        public void setActualTemperature2(Node actualTemperature2) {
            this.actualTemperature2 = actualTemperature2;
        }

        public Node getActualTemperature3() {
            return actualTemperature3;
        }

        public void setActualTemperature3(Node actualTemperature3) {
            this.actualTemperature3 = actualTemperature3;
        }

        public Node getActualTemperature4() {
            return actualTemperature4;
        }

        public void setActualTemperature4(Node actualTemperature4) {
            this.actualTemperature4 = actualTemperature4;
        }

        public Node getActualTemperature5() {
            return actualTemperature5;
        }

        public void setActualTemperature5(Node actualTemperature5) {
            this.actualTemperature5 = actualTemperature5;
        }

        public Node getActualTemperature6() {
            return actualTemperature6;
        }

        public void setActualTemperature6(Node actualTemperature6) {
            this.actualTemperature6 = actualTemperature6;
        }

        public Node getActualTemperature7() {
            return actualTemperature7;
        }

        public void setActualTemperature7(Node actualTemperature7) {
            this.actualTemperature7 = actualTemperature7;
        }

        public Node getActualTemperature8() {
            return actualTemperature8;
        }

        public void setActualTemperature8(Node actualTemperature8) {
            this.actualTemperature8 = actualTemperature8;
        }

        /**
         * A single slot with no numbered partner, unlike the actual and set temperature groups.
         */
        public Node getMotorTemperature() {
            return motorTemperature;
        }

        public void setMotorTemperature(Node motorTemperature) {
            this.motorTemperature = motorTemperature;
        }

        public Node getOilTemperature() {
            return oilTemperature;
        }

        public void setOilTemperature(Node oilTemperature) {
            this.oilTemperature = oilTemperature;
        }

        /**
         * Returns the stored setValue1 Node; despite its name this is the getter.
         */
        public Node getSetValue1() {
            return setValue1;
        }

        /**
         * This is the setter for the setValue1 field; it stores the Node as given.
         */
        public void setSetValue1(Node setValue1) {
            this.setValue1 = setValue1;
        }

        public Node getSetValue2() {
            return setValue2;
        }

        public void setSetValue2(Node setValue2) {
            this.setValue2 = setValue2;
        }

        public Node getSetValue3() {
            return setValue3;
        }

        public void setSetValue3(Node setValue3) {
            this.setValue3 = setValue3;
        }

        public Node getSetValue4() {
            return setValue4;
        }

        public void setSetValue4(Node setValue4) {
            this.setValue4 = setValue4;
        }

        public Node getSetValue5() {
            return setValue5;
        }

        public void setSetValue5(Node setValue5) {
            this.setValue5 = setValue5;
        }

        public Node getSetValue6() {
            return setValue6;
        }

        public void setSetValue6(Node setValue6) {
            this.setValue6 = setValue6;
        }

        public Node getSetValue7() {
            return setValue7;
        }

        public void setSetValue7(Node setValue7) {
            this.setValue7 = setValue7;
        }

        /**
         * The last slot of the eight-entry setValue group, paired by index with
         * getActualTemperature8.
         */
        public Node getSetValue8() {
            return setValue8;
        }

        public void setSetValue8(Node setValue8) {
            this.setValue8 = setValue8;
        }
    }

    /**
     * Seven Node slots: pressure1 and pressure2, speed1 and speed2, startPos1 to startPos3. The
     * startPos group has one more slot than the others, so index 3 exists only there. Both
     * dieEntry and dieRetreat use this type, so each holds its own separate seven slots.
     */
    public static class TuoMoEntity {
        private Node pressure1;
        private Node pressure2;
        private Node speed1;
        private Node speed2;
        /**
         * startPos1 to startPos3 form their own group, separate from the pressure and speed slots.
         */
        private Node startPos1;
        private Node startPos2;
        private Node startPos3;

        public Node getPressure1() {
            return pressure1;
        }

        public void setPressure1(Node pressure1) {
            this.pressure1 = pressure1;
        }

        public Node getPressure2() {
            return pressure2;
        }

        public void setPressure2(Node pressure2) {
            this.pressure2 = pressure2;
        }

        public Node getSpeed1() {
            return speed1;
        }

        public void setSpeed1(Node speed1) {
            this.speed1 = speed1;
        }

        public Node getSpeed2() {
            return speed2;
        }

        public void setSpeed2(Node speed2) {
            this.speed2 = speed2;
        }

        /**
         * Like every getter here, returns the field directly and gives null for a slot never set.
         */
        public Node getStartPos1() {
            return startPos1;
        }

        public void setStartPos1(Node startPos1) {
            this.startPos1 = startPos1;
        }

        public Node getStartPos2() {
            return startPos2;
        }

        public void setStartPos2(Node startPos2) {
            this.startPos2 = startPos2;
        }

        public Node getStartPos3() {
            return startPos3;
        }

        /**
         * The last slot of the startPos group; assigning it leaves startPos1 and startPos2
         * unchanged.
         */
        public void setStartPos3(Node startPos3) {
            this.startPos3 = startPos3;
        }
    }
}
