/*
 * Carries everything about one mold for a detail view as a single serializable object: mostly text
 * fields, plus lists of products, install tools and attachments. Every scalar value, including
 * weights, sizes, counts and times, is held as a String, so any arithmetic or date handling needs
 * parsing by the caller. Two nested static classes describe the product and install-tool list
 * elements. Accessors do no checking or conversion: setters store the argument, getters return it,
 * and the list accessors hand back the very list object that was stored.
 */
package com.belnoria.xiaozhuge.module.moldmanage.model;

import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;

import java.io.Serializable;
import java.util.List;

public class MoldDetailsResult implements Serializable {
    /**
     * Fixed version number for Java serialization. Changing it makes copies serialized under the
     * old number fail to load.
     */
    private static final long serialVersionUID = -154426698634920028L;
    private String comments;
    private String moldName;
    private String moldSize;
    private String moldNo;
    /**
     * Ten numbered custom value fields start here. The class treats each one as an independent
     * string with no validation, and null until set.
     */
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    private String custom6;
    private String custom7;
    private String custom8;
    private String custom9;
    private String custom10;

    /**
     * Kept as text, so no unit or number format is enforced here.
     */
    private String moldWeight;

    /**
     * Length, width and thickness are separate strings beside moldSize. Nothing here derives one
     * from the others or keeps them consistent.
     */
    private String moldLength;
    private String moldWidth;
    private String moldThick;

    private String picUrl;
    /**
     * These are Strings even where they look numeric, so any text is accepted as is. Callers must
     * handle values that do not parse as numbers.
     */
    private String output;
    private String remainingDieLife;
    private String lifecycle;
    private String mouren;

    /**
     * Times and durations are plain strings, and no date or duration format is parsed or checked
     * here.
     */
    private String lastOperateTime;
    private String totalOnboardTime;
    /**
     * groupName and groupId are set separately, so nothing here keeps them pointing at the same
     * group.
     */
    private String groupName;
    private String groupId;
    private String worknum;
    private String useDay;
    private String beginUse;
    private String clampTons;

    private String customer;
    private String moldSupplier;
    private String moldBar;
    /**
     * Holds full Product objects, each with an id, a name, an output and a picture URL, not bare
     * ids. The reference is stored and returned without copying.
     */
    private List<Product> productIdList;
    //二维码地址
    private String qrCodeUrl;

    /**
     * The ten customTitle fields match the ten custom fields in number, but the class never links
     * a title to a value; any pairing is up to the caller.
     */
    private String drawingNo;
    private String customTitle1;
    private String customTitle2;
    private String customTitle3;
    private String customTitle4;
    private String customTitle5;
    private String customTitle6;
    private String customTitle7;
    private String customTitle8;
    private String customTitle9;
    private String customTitle10;
    /**
     * status and statusId are independent strings, and setting one does not update the other.
     */
    private String status;
    private String statusId;
    /**
     * The element type comes from the trial-mold module. Java serialization writes each list
     * element, so serializing this object succeeds only if those elements are serializable too.
     */
    private List<TrialMoldDetailEntity.AttachFileEntity> attachmentList;
    private String applicableModel;
    private String openTrip;
    private String toraTrip;
    private String standardPeriod;
    private String waterWeight;

    /**
     * Elements are the nested MoldInstallToolsEntity type. Like the other lists, it is null until
     * its setter runs.
     */
    private List<MoldInstallToolsEntity> moldInstallTools;

    private String location;

    public String getApplicableModel() {
        return applicableModel;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are visible to every
     * holder of this object.
     */
    public List<TrialMoldDetailEntity.AttachFileEntity> getAttachmentList() {
        return attachmentList;
    }

    public String getBeginUse() {
        return beginUse;
    }

    public String getClampTons() {
        return clampTons;
    }

    public String getComments() {
        return comments;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom10() {
        return custom10;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public String getCustom6() {
        return custom6;
    }

    public String getCustom7() {
        return custom7;
    }

    public String getCustom8() {
        return custom8;
    }

    public String getCustom9() {
        return custom9;
    }

    public String getCustomTitle1() {
        return customTitle1;
    }

    public String getCustomTitle10() {
        return customTitle10;
    }

    public String getCustomTitle2() {
        return customTitle2;
    }

    public String getCustomTitle3() {
        return customTitle3;
    }

    public String getCustomTitle4() {
        return customTitle4;
    }

    public String getCustomTitle5() {
        return customTitle5;
    }

    public String getCustomTitle6() {
        return customTitle6;
    }

    public String getCustomTitle7() {
        return customTitle7;
    }

    public String getCustomTitle8() {
        return customTitle8;
    }

    public String getCustomTitle9() {
        return customTitle9;
    }

    public String getCustomer() {
        return customer;
    }

    public String getDrawingNo() {
        return drawingNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLastOperateTime() {
        return lastOperateTime;
    }

    public String getLifecycle() {
        return lifecycle;
    }

    public String getLocation() {
        return location;
    }

    public String getMoldBar() {
        return moldBar;
    }

    /**
     * Same shared reference as the other list getters, and null if setMoldInstallTools was never
     * called.
     */
    public List<MoldInstallToolsEntity> getMoldInstallTools() {
        return moldInstallTools;
    }

    public String getMoldLength() {
        return moldLength;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getMoldSize() {
        return moldSize;
    }

    public String getMoldSupplier() {
        return moldSupplier;
    }

    public String getMoldThick() {
        return moldThick;
    }

    public String getMoldWeight() {
        return moldWeight;
    }

    public String getMoldWidth() {
        return moldWidth;
    }

    public String getMouren() {
        return mouren;
    }

    public String getOpenTrip() {
        return openTrip;
    }

    public String getOutput() {
        return output;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Returns the stored Product list directly, so adding or removing items here changes this
     * object's data.
     */
    public List<Product> getProductIdList() {
        return productIdList;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getRemainingDieLife() {
        return remainingDieLife;
    }

    public String getStandardPeriod() {
        return standardPeriod;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getToraTrip() {
        return toraTrip;
    }

    public String getTotalOnboardTime() {
        return totalOnboardTime;
    }

    public String getUseDay() {
        return useDay;
    }

    public String getWaterWeight() {
        return waterWeight;
    }

    public String getWorknum() {
        return worknum;
    }

    public void setApplicableModel(String applicableModel) {
        this.applicableModel = applicableModel;
    }

    /**
     * Stores the caller's list without copying, so later edits the caller makes to that list show
     * up here.
     */
    public void setAttachmentList(List<TrialMoldDetailEntity.AttachFileEntity> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setBeginUse(String beginUse) {
        this.beginUse = beginUse;
    }

    public void setClampTons(String clampTons) {
        this.clampTons = clampTons;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom10(String custom10) {
        this.custom10 = custom10;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public void setCustom6(String custom6) {
        this.custom6 = custom6;
    }

    public void setCustom7(String custom7) {
        this.custom7 = custom7;
    }

    public void setCustom8(String custom8) {
        this.custom8 = custom8;
    }

    public void setCustom9(String custom9) {
        this.custom9 = custom9;
    }

    public void setCustomTitle1(String customTitle1) {
        this.customTitle1 = customTitle1;
    }

    public void setCustomTitle10(String customTitle10) {
        this.customTitle10 = customTitle10;
    }

    public void setCustomTitle2(String customTitle2) {
        this.customTitle2 = customTitle2;
    }

    public void setCustomTitle3(String customTitle3) {
        this.customTitle3 = customTitle3;
    }

    public void setCustomTitle4(String customTitle4) {
        this.customTitle4 = customTitle4;
    }

    public void setCustomTitle5(String customTitle5) {
        this.customTitle5 = customTitle5;
    }

    public void setCustomTitle6(String customTitle6) {
        this.customTitle6 = customTitle6;
    }

    public void setCustomTitle7(String customTitle7) {
        this.customTitle7 = customTitle7;
    }

    public void setCustomTitle8(String customTitle8) {
        this.customTitle8 = customTitle8;
    }

    public void setCustomTitle9(String customTitle9) {
        this.customTitle9 = customTitle9;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDrawingNo(String drawingNo) {
        this.drawingNo = drawingNo;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLastOperateTime(String lastOperateTime) {
        this.lastOperateTime = lastOperateTime;
    }

    public void setLifecycle(String lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMoldBar(String moldBar) {
        this.moldBar = moldBar;
    }

    /**
     * Keeps the given list reference, null included. No defensive copy is made.
     */
    public void setMoldInstallTools(List<MoldInstallToolsEntity> moldInstallTools) {
        this.moldInstallTools = moldInstallTools;
    }

    public void setMoldLength(String moldLength) {
        this.moldLength = moldLength;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setMoldSize(String moldSize) {
        this.moldSize = moldSize;
    }

    public void setMoldSupplier(String moldSupplier) {
        this.moldSupplier = moldSupplier;
    }

    public void setMoldThick(String moldThick) {
        this.moldThick = moldThick;
    }

    public void setMoldWeight(String moldWeight) {
        this.moldWeight = moldWeight;
    }

    public void setMoldWidth(String moldWidth) {
        this.moldWidth = moldWidth;
    }

    public void setMouren(String mouren) {
        this.mouren = mouren;
    }

    public void setOpenTrip(String openTrip) {
        this.openTrip = openTrip;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Keeps the given Product list reference as is, so the caller and this object share one list.
     */
    public void setProductIdList(List<Product> productIdList) {
        this.productIdList = productIdList;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setRemainingDieLife(String remainingDieLife) {
        this.remainingDieLife = remainingDieLife;
    }

    public void setStandardPeriod(String standardPeriod) {
        this.standardPeriod = standardPeriod;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setToraTrip(String toraTrip) {
        this.toraTrip = toraTrip;
    }

    public void setTotalOnboardTime(String totalOnboardTime) {
        this.totalOnboardTime = totalOnboardTime;
    }

    public void setUseDay(String useDay) {
        this.useDay = useDay;
    }

    public void setWaterWeight(String waterWeight) {
        this.waterWeight = waterWeight;
    }

    public void setWorknum(String worknum) {
        this.worknum = worknum;
    }

    /**
     * Describes one tool needed to install the mold. Only groupNumber is an int, so it reads 0
     * when unset, while num and the other text fields read null.
     */
    public static class MoldInstallToolsEntity implements Serializable {
        /**
         * Serialization version for this nested class alone, separate from the outer class's
         * value.
         */
        private static final long serialVersionUID = -4526315176663426131L;
        /**
         * A primitive int, so it cannot be null and defaults to 0; callers cannot tell "unset"
         * from an explicit 0.
         */
        private int groupNumber;
        private String name;
        /**
         * A quantity kept as text, so values such as decimals or units pass through unparsed.
         */
        private String num;
        private String remark;
        private String spec;
        private String unit;

        public int getGroupNumber() {
            return groupNumber;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getRemark() {
            return remark;
        }

        public String getSpec() {
            return spec;
        }

        public String getUnit() {
            return unit;
        }

        public void setGroupNumber(int groupNumber) {
            this.groupNumber = groupNumber;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * Describes one product made with this mold. It implements Serializable so a productIdList
     * full of these can be written along with the outer object.
     */
    public static class Product implements Serializable {
        private static final long serialVersionUID = -7918777524760397171L;
        /**
         * These output and picUrl values belong to the product and are separate from the outer
         * object's fields of the same name.
         */
        private String output;
        private String picUrl;
        /**
         * Identifies the product. Nothing here checks it for null or for duplicates within the
         * list.
         */
        private String productId;
        private String productName;

        public String getOutput() {
            return output;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }
}
