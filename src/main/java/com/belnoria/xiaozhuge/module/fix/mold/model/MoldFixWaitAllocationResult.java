/*
 * Holds one row of a list of mold repair reports awaiting allocation, read from JSON by Gson:
 * reporter, audit, fault, question type and timing strings plus a highlight flag. Every field has
 * a plain getter and setter with no logic or validation. Gson fills fields by reflection rather
 * than through the setters, so logic added to a setter would not run during parsing. Strings start
 * null and the flag false until set.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

import com.google.gson.annotations.SerializedName;

/**
 * 模具待分配列表
 */
public class MoldFixWaitAllocationResult {
   private String number;
   private String reportRepairMan;
   private String emergencyLevel;
   /**
    * Without an annotation, Gson's default naming matches this field by its own name, so the JSON
    * key keeps the is prefix even though the setter drops it.
    */
   private boolean isEmergencyLevelHighlight;
   /**
    * Gson reads and writes this value under the key estimatedRepairEndTime, while Java code sees
    * estimatedCompletionTime; renaming the field keeps the JSON key, but changing the annotation
    * value leaves the field null when the old key arrives.
    */
   @SerializedName("estimatedRepairEndTime")
   private String estimatedCompletionTime;
   private String faultObject;
   private String faultPhenomenon;
   private String moldName;
   private String picUrl;
   private String moldId;
   /**
    * The level's id and its display text sit side by side with no link between them, so updating
    * one does not update the other.
    */
   private String emergencyLevelId;
   private String reportRepairTime;
   /**
    * A separate field from the estimated time above, filled from its own key, so the two end times
    * can differ.
    */
   private String expectRepairEndTime;
   /**
    * The auditor's name, the time of the audit and the auditor's id are three independent strings;
    * nothing requires them to be set together.
    */
   private String auditor;
   private String auditTime;
   private String auditorId;
   private String questionTypeId;
   private String questionType;
   private String opinionDesc;//审核意见
   /**
    * The recommended repairer is a single string, with no id field beside it.
    */
   private String recommendFixMan;
   private String recordId;
   /**
    * Pairs with reportRepairMan by id, and the two are set independently.
    */
   private String reportRepairManId;

   public String getAuditTime() {
      return auditTime;
   }

   public String getAuditor() {
      return auditor;
   }

   public String getAuditorId() {
      return auditorId;
   }

   public String getEmergencyLevel() {
      return emergencyLevel;
   }

   public String getEmergencyLevelId() {
      return emergencyLevelId;
   }

   /**
    * Returns the value that arrived under estimatedRepairEndTime.
    */
   public String getEstimatedCompletionTime() {
      return estimatedCompletionTime;
   }

   public String getExpectRepairEndTime() {
      return expectRepairEndTime;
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

   public String getRecommendFixMan() {
      return recommendFixMan;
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
    * The is-prefixed getter reads the same field that setEmergencyLevelHighlight writes.
    */
   public boolean isEmergencyLevelHighlight() {
      return isEmergencyLevelHighlight;
   }

   public void setAuditTime(String auditTime) {
      this.auditTime = auditTime;
   }

   public void setAuditor(String auditor) {
      this.auditor = auditor;
   }

   public void setAuditorId(String auditorId) {
      this.auditorId = auditorId;
   }

   public void setEmergencyLevel(String emergencyLevel) {
      this.emergencyLevel = emergencyLevel;
   }

   public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
      isEmergencyLevelHighlight = emergencyLevelHighlight;
   }

   public void setEmergencyLevelId(String emergencyLevelId) {
      this.emergencyLevelId = emergencyLevelId;
   }

   /**
    * A value set here is written out by Gson under estimatedRepairEndTime, not under the field
    * name.
    */
   public void setEstimatedCompletionTime(String estimatedCompletionTime) {
      this.estimatedCompletionTime = estimatedCompletionTime;
   }

   public void setExpectRepairEndTime(String expectRepairEndTime) {
      this.expectRepairEndTime = expectRepairEndTime;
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

   public void setRecommendFixMan(String recommendFixMan) {
      this.recommendFixMan = recommendFixMan;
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

   /**
    * The report time is stored as received; nothing parses it or compares it with the other times.
    */
   public void setReportRepairTime(String reportRepairTime) {
      this.reportRepairTime = reportRepairTime;
   }
}
