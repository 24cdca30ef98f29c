/*
 * Carries the full detail of one record in this module. It includes the record's id, number and
 * type; the machine, mold, product, material, order and plan it refers to; a customer, a
 * department and a tour; a production date, a remark, attached files, a record flag, defect lines,
 * custom fields, and check, analysis and confirmation sections. All four nested classes are plain
 * holders, none is Parcelable, and nothing here is computed. Every field starts null or false,
 * including the three sections.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.ArrayList;
import java.util.List;

public class UnqualifiedDetailEntity {
    private String unqualifiedId;

    private String unqualifiedNo;

    private String unqualifiedType;

    private String machineId;

    private String machineName;

    private String machineNum;

    private String customerName;

    private String materialName;

    private String materialNo;

    private String department;

    private String departmentId;

    /**
     * A string, not a boolean, so callers compare whatever text the source supplies to tell
     * whether the current user applied.
     */
    private String isApplyUser;

    private String moldId;

    private String moldName;

    private String moldNum;

    /**
     * orderNo and orderNum are independent strings. Nothing here keeps them consistent with each
     * other.
     */
    private String orderNo;

    private String orderNum;

    private String planNo;

    /**
     * The production date is kept as text; no format is checked or parsed.
     */
    private String produceDate;

    private String productId;

    private String productName;

    private String productNum;

    private String remark;

    private String spec;

    private String tour;

    private String tourId;

    /**
     * Declared as ArrayList, whereas UnqualifiedConclusionsChildEntity keeps the same element type
     * in a plain List.
     */
    private ArrayList<TrialMoldDetailEntity.AttachFileEntity> linkFile;

    /**
     * Accessed through isRecord and setRecord, the JavaBeans boolean pattern, so bean-style tools
     * see a property named record.
     */
    private boolean isRecord;

    /**
     * Each defect line here has only an id, a number and a label. The fuller
     * BadQualifyResultEntity lines, with quantities, sit inside checkInfo.
     */
    private List<DefectiveDetailEntity> defectiveDetail;

    /**
     * Unlike UnqualifiedConclusionsDetailEntity, these three sections are not created eagerly, so
     * callers must null-check checkInfo, analyseInfo and confirmInfo before reading their fields.
     */
    private CheckInfoEntity checkInfo;

    private AnalyseInfoEntity analyseInfo;

    private ConfirmInfoEntity confirmInfo;

    /**
     * An ArrayList here, while UnqualifiedConclusionsDetailEntity keeps its custom data in a plain
     * List.
     */
    private ArrayList<CustomDataEntity> customs;

    /**
     * Returns null unless setAnalyseInfo has been called with a holder.
     */
    public AnalyseInfoEntity getAnalyseInfo() {
        return analyseInfo;
    }

    public CheckInfoEntity getCheckInfo() {
        return checkInfo;
    }

    public ConfirmInfoEntity getConfirmInfo() {
        return confirmInfo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public ArrayList<CustomDataEntity> getCustoms() {
        return customs;
    }

    public List<DefectiveDetailEntity> getDefectiveDetail() {
        return defectiveDetail;
    }

    public String getDepartment() {
        return department;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getIsApplyUser() {
        return isApplyUser;
    }

    public ArrayList<TrialMoldDetailEntity.AttachFileEntity> getLinkFile() {
        return linkFile;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMachineNum() {
        return machineNum;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNum() {
        return moldNum;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getRemark() {
        return remark;
    }

    public String getSpec() {
        return spec;
    }

    public String getTour() {
        return tour;
    }

    public String getTourId() {
        return tourId;
    }

    public String getUnqualifiedId() {
        return unqualifiedId;
    }

    public String getUnqualifiedNo() {
        return unqualifiedNo;
    }

    public String getUnqualifiedType() {
        return unqualifiedType;
    }

    /**
     * Returns false until setRecord(true) is called.
     */
    public boolean isRecord() {
        return isRecord;
    }

    public void setAnalyseInfo(AnalyseInfoEntity analyseInfo) {
        this.analyseInfo = analyseInfo;
    }

    public void setCheckInfo(CheckInfoEntity checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setConfirmInfo(ConfirmInfoEntity confirmInfo) {
        this.confirmInfo = confirmInfo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustoms(ArrayList<CustomDataEntity> customs) {
        this.customs = customs;
    }

    public void setDefectiveDetail(List<DefectiveDetailEntity> defectiveDetail) {
        this.defectiveDetail = defectiveDetail;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setIsApplyUser(String isApplyUser) {
        this.isApplyUser = isApplyUser;
    }

    public void setLinkFile(ArrayList<TrialMoldDetailEntity.AttachFileEntity> linkFile) {
        this.linkFile = linkFile;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNum(String moldNum) {
        this.moldNum = moldNum;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    /**
     * The parameter drops the is prefix, but the assignment still targets the isRecord field.
     */
    public void setRecord(boolean record) {
        isRecord = record;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setTour(String tour) {
        this.tour = tour;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public void setUnqualifiedId(String unqualifiedId) {
        this.unqualifiedId = unqualifiedId;
    }

    public void setUnqualifiedNo(String unqualifiedNo) {
        this.unqualifiedNo = unqualifiedNo;
    }

    public void setUnqualifiedType(String unqualifiedType) {
        this.unqualifiedType = unqualifiedType;
    }

    /**
     * One defect reference made of three strings. Compared with BadQualifyResultEntity, it lacks
     * the own id, standard number, record flag and the four quantity fields.
     */
    public static class DefectiveDetailEntity {
        private String defective;

        private String defectiveId;

        private String defectiveNum;

        public String getDefective() {
            return defective;
        }

        public String getDefectiveId() {
            return defectiveId;
        }

        public String getDefectiveNum() {
            return defectiveNum;
        }

        public void setDefective(String defective) {
            this.defective = defective;
        }

        public void setDefectiveId(String defectiveId) {
            this.defectiveId = defectiveId;
        }

        public void setDefectiveNum(String defectiveNum) {
            this.defectiveNum = defectiveNum;
        }
    }

    /**
     * Holds the main check result as name, content, their ids, a result id and a remark, plus
     * further conclusions as DeptResultEntity and defect lines as BadQualifyResultEntity. Unlike
     * its namesake in UnqualifiedConclusionsDetailEntity, it has no choice type or options list
     * and carries the defect lines itself.
     */
    public static class CheckInfoEntity {
        private String resultContent;

        private String resultContentId;

        private String resultName;

        private String resultId;

        private String resultNameId;

        private String resultRemark;

        /**
         * Getters and fields are interleaved in this class. otherConclusion and
         * unqualifiedDefectiveDetailModels are declared just after their getters, which Java
         * allows because member order does not affect field access.
         */
        public List<DeptResultEntity> getOtherConclusion() {
            return otherConclusion;
        }

        private List<DeptResultEntity> otherConclusion;

        public List<BadQualifyResultEntity> getUnqualifiedDefectiveDetailModels() {
            return unqualifiedDefectiveDetailModels;
        }

        /**
         * Starts null. The quantity fields of each BadQualifyResultEntity are transient, so they
         * are lost through Java serialization and through any serializer that honors the modifier.
         */
        private List<BadQualifyResultEntity> unqualifiedDefectiveDetailModels;

        public String getResultContent() {
            return resultContent;
        }

        public String getResultContentId() {
            return resultContentId;
        }

        public String getResultId() {
            return resultId;
        }

        public String getResultName() {
            return resultName;
        }

        public String getResultNameId() {
            return resultNameId;
        }

        public String getResultRemark() {
            return resultRemark;
        }

        public void setOtherConclusion(List<DeptResultEntity> otherConclusion) {
            this.otherConclusion = otherConclusion;
        }

        public void setResultContent(String resultContent) {
            this.resultContent = resultContent;
        }

        public void setResultContentId(String resultContentId) {
            this.resultContentId = resultContentId;
        }

        public void setResultId(String resultId) {
            this.resultId = resultId;
        }

        public void setResultName(String resultName) {
            this.resultName = resultName;
        }

        public void setResultNameId(String resultNameId) {
            this.resultNameId = resultNameId;
        }

        public void setResultRemark(String resultRemark) {
            this.resultRemark = resultRemark;
        }

        public void setUnqualifiedDefectiveDetailModels(List<BadQualifyResultEntity> unqualifiedDefectiveDetailModels) {
            this.unqualifiedDefectiveDetailModels = unqualifiedDefectiveDetailModels;
        }
    }

    /**
     * Has the same two fields as the AnalyseInfoEntity in UnqualifiedConclusionsDetailEntity, but
     * it is a separate type. Values must be copied field by field between the two.
     */
    public static class AnalyseInfoEntity {
        private String measures;

        private String reason;

        public String getMeasures() {
            return measures;
        }

        public String getReason() {
            return reason;
        }

        public void setMeasures(String measures) {
            this.measures = measures;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Records who confirmed the record, when, and with what result, all as strings. The time is
     * not parsed, and every field starts null.
     */
    public static class ConfirmInfoEntity {
        private String confirmResult;

        private String confirmTime;

        private String confirmUserId;

        private String confirmUserName;

        public String getConfirmResult() {
            return confirmResult;
        }

        public String getConfirmTime() {
            return confirmTime;
        }

        public String getConfirmUserId() {
            return confirmUserId;
        }

        public String getConfirmUserName() {
            return confirmUserName;
        }

        public void setConfirmResult(String confirmResult) {
            this.confirmResult = confirmResult;
        }

        public void setConfirmTime(String confirmTime) {
            this.confirmTime = confirmTime;
        }

        public void setConfirmUserId(String confirmUserId) {
            this.confirmUserId = confirmUserId;
        }

        public void setConfirmUserName(String confirmUserName) {
            this.confirmUserName = confirmUserName;
        }
    }
}
