/*
 * Holds one row of a list of molds waiting for repair, with flags for a returned row and for
 * cancellation plus check person, time and opinion strings. All fields are plain state with
 * getters and setters; no method reads another field or validates input. Strings start null and
 * the three flags start false.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

/**
 * 模具待维修-列表
 */
public class MoldWaitFixListResult {
   private String reportRepairTime;
   private String processAtCreationTime;
   private String number;
   private String questionType;
   private String emergencyLevel;
   private boolean isEmergencyLevelHighlight;
   /**
    * Only the applicant's name is held; unlike some sibling row classes, no matching id field
    * exists here.
    */
   private String applyMan;
   private String moldName;
   private String faultPhenomenon;
   private String faultObject;
   private String picUrl;
   private String recordId;
   /**
    * Defaults to false; the accessors are isBack() and setBack(), so the bean property is "back".
    */
   private boolean isBack;
   /**
    * Defaults to false, so an unset row reads as not cancellable.
    */
   private boolean couldCancel;
   private String opinionDesc;//审核意见
   /**
    * The check time and checkMan are separate strings with no link between them.
    */
   private String checkTime;
   private String checkMan;

   public String getApplyMan() {
      return applyMan;
   }

   public String getCheckMan() {
      return checkMan;
   }

   public String getCheckTime() {
      return checkTime;
   }

   public String getEmergencyLevel() {
      return emergencyLevel;
   }

   public String getFaultObject() {
      return faultObject;
   }

   public String getFaultPhenomenon() {
      return faultPhenomenon;
   }

   public String getMoldName() {
      return moldName;
   }

   public String getNumber() {
      return number;
   }

   public String getOpinionDesc() {
      return opinionDesc;
   }

   public String getPicUrl() {
      return picUrl;
   }

   public String getProcessAtCreationTime() {
      return processAtCreationTime;
   }

   public String getQuestionType() {
      return questionType;
   }

   public String getRecordId() {
      return recordId;
   }

   public String getReportRepairTime() {
      return reportRepairTime;
   }

   /**
    * Reads the isBack field that setBack writes.
    */
   public boolean isBack() {
      return isBack;
   }

   public boolean isCouldCancel() {
      return couldCancel;
   }

   public boolean isEmergencyLevelHighlight() {
      return isEmergencyLevelHighlight;
   }

   public void setApplyMan(String applyMan) {
      this.applyMan = applyMan;
   }

   /**
    * The parameter back writes the isBack field.
    */
   public void setBack(boolean back) {
      isBack = back;
   }

   public void setCheckMan(String checkMan) {
      this.checkMan = checkMan;
   }

   public void setCheckTime(String checkTime) {
      this.checkTime = checkTime;
   }

   public void setCouldCancel(boolean couldCancel) {
      this.couldCancel = couldCancel;
   }

   public void setEmergencyLevel(String emergencyLevel) {
      this.emergencyLevel = emergencyLevel;
   }

   public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
      isEmergencyLevelHighlight = emergencyLevelHighlight;
   }

   public void setFaultObject(String faultObject) {
      this.faultObject = faultObject;
   }

   public void setFaultPhenomenon(String faultPhenomenon) {
      this.faultPhenomenon = faultPhenomenon;
   }

   public void setMoldName(String moldName) {
      this.moldName = moldName;
   }

   public void setNumber(String number) {
      this.number = number;
   }

   public void setOpinionDesc(String opinionDesc) {
      this.opinionDesc = opinionDesc;
   }

   public void setPicUrl(String picUrl) {
      this.picUrl = picUrl;
   }

   public void setProcessAtCreationTime(String processAtCreationTime) {
      this.processAtCreationTime = processAtCreationTime;
   }

   public void setQuestionType(String questionType) {
      this.questionType = questionType;
   }

   public void setRecordId(String recordId) {
      this.recordId = recordId;
   }

   /**
    * Stored as given, with no parsing or comparison against checkTime.
    */
   public void setReportRepairTime(String reportRepairTime) {
      this.reportRepairTime = reportRepairTime;
   }
}
