/*
 * Holds one row of a list of mold repair reports awaiting check: fault, mold, reporter, question
 * type and opinion strings, with two flags for cancellation and highlighting. Each field has a
 * plain getter and setter, and nothing derives one value from another or checks input. Strings
 * start null and both flags false until set.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

public class MoldFixWaitCheckResult {
   private String emergencyLevel;
   private boolean isEmergencyLevelHighlight;
   /**
    * Defaults to false, so a row whose value was never set reads as not cancellable.
    */
   private boolean couldCancel;
   /**
    * The id and the emergencyLevel text are set separately and can drift apart.
    */
   private String emergencyLevelId;
   private String faultObject;
   private String faultPhenomenon;
   /**
    * Mold id and moldName are independent strings; nothing here checks that they refer to the same
    * mold.
    */
   private String moldId;
   private String moldName;
   private String number;
   /**
    * The same field name appears in other row classes, but they share no supertype, so changing
    * one class leaves the others as they are.
    */
   private String opinionDesc;
   private String picUrl;
   private String questionType;
   private String recordId;
   private String reportRepairMan;
   private String reportRepairTime;
   /**
    * Question type id and questionType text are kept in step only by whoever sets them.
    */
   private String questionTypeId;
   private String reportRepairManId;

   public String getEmergencyLevel() {
      return emergencyLevel;
   }

   public String getEmergencyLevelId() {
      return emergencyLevelId;
   }

   public String getFaultObject() {
      return faultObject;
   }

   public String getFaultPhenomenon() {
      return faultPhenomenon;
   }

   public String getMoldId() {
      return moldId;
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

   public String getQuestionType() {
      return questionType;
   }

   public String getQuestionTypeId() {
      return questionTypeId;
   }

   public String getRecordId() {
      return recordId;
   }

   public String getReportRepairMan() {
      return reportRepairMan;
   }

   public String getReportRepairManId() {
      return reportRepairManId;
   }

   public String getReportRepairTime() {
      return reportRepairTime;
   }

   /**
    * The getter adds an is prefix to couldCancel, so the bean property stays "couldCancel".
    */
   public boolean isCouldCancel() {
      return couldCancel;
   }

   public boolean isEmergencyLevelHighlight() {
      return isEmergencyLevelHighlight;
   }

   public void setCouldCancel(boolean couldCancel) {
      this.couldCancel = couldCancel;
   }

   public void setEmergencyLevel(String emergencyLevel) {
      this.emergencyLevel = emergencyLevel;
   }

   /**
    * The parameter drops the is prefix but still writes isEmergencyLevelHighlight.
    */
   public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
      isEmergencyLevelHighlight = emergencyLevelHighlight;
   }

   public void setEmergencyLevelId(String emergencyLevelId) {
      this.emergencyLevelId = emergencyLevelId;
   }

   public void setFaultObject(String faultObject) {
      this.faultObject = faultObject;
   }

   public void setFaultPhenomenon(String faultPhenomenon) {
      this.faultPhenomenon = faultPhenomenon;
   }

   public void setMoldId(String moldId) {
      this.moldId = moldId;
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

   public void setQuestionType(String questionType) {
      this.questionType = questionType;
   }

   public void setQuestionTypeId(String questionTypeId) {
      this.questionTypeId = questionTypeId;
   }

   public void setRecordId(String recordId) {
      this.recordId = recordId;
   }

   public void setReportRepairMan(String reportRepairMan) {
      this.reportRepairMan = reportRepairMan;
   }

   public void setReportRepairManId(String reportRepairManId) {
      this.reportRepairManId = reportRepairManId;
   }

   public void setReportRepairTime(String reportRepairTime) {
      // The report time stays an unparsed string.
      this.reportRepairTime = reportRepairTime;
   }
}
