/*
 * Holds one row of a list of molds under repair: strings for the record number, mold, fault,
 * people and times, plus a highlight flag. Every field has a plain getter and setter, and none
 * contains logic or validation. Strings start null and the flag starts false until set.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

/**
 * 模具检修-维修中-列表
 */
public class MoldFixIngListResult {
   /**
    * number is text, not an int, so comparing two values as strings puts "10" before "9".
    */
   private String number;
   private String applyMan;
   /**
    * The level text and the highlight flag are stored separately, and nothing here derives one
    * from the other, so they can disagree if set inconsistently.
    */
   private String emergencyLevel;
   private String faultObject;
   private String faultPhenomenon;
   private String fixPerson;
   /**
    * Times are kept as unparsed strings, so any formatting or ordering has to parse them first.
    */
   private String fixStartTime;
   private String moldName;
   /**
    * The picture URL is stored exactly as given, with no format check.
    */
   private String picUrl;
   private String processAtCreationTime;
   private String questionType;
   private String recordId;
   private String reportRepairTime;
   private boolean isEmergencyLevelHighlight;

   public String getApplyMan() {
      return applyMan;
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

   public String getFixPerson() {
      return fixPerson;
   }

   public String getFixStartTime() {
      return fixStartTime;
   }

   public String getMoldName() {
      return moldName;
   }

   public String getNumber() {
      return number;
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
    * The boolean getter uses the is prefix on the field's own name, so the bean property is
    * "emergencyLevelHighlight".
    */
   public boolean isEmergencyLevelHighlight() {
      return isEmergencyLevelHighlight;
   }

   public void setApplyMan(String applyMan) {
      this.applyMan = applyMan;
   }

   public void setEmergencyLevel(String emergencyLevel) {
      this.emergencyLevel = emergencyLevel;
   }

   /**
    * The parameter name drops the is prefix, but it writes the same isEmergencyLevelHighlight
    * field.
    */
   public void setEmergencyLevelHighlight(boolean emergencyLevelHighlight) {
      isEmergencyLevelHighlight = emergencyLevelHighlight;
   }

   public void setFaultObject(String faultObject) {
      this.faultObject = faultObject;
   }

   public void setFaultPhenomenon(String faultPhenomenon) {
      this.faultPhenomenon = faultPhenomenon;
   }

   public void setFixPerson(String fixPerson) {
      this.fixPerson = fixPerson;
   }

   public void setFixStartTime(String fixStartTime) {
      this.fixStartTime = fixStartTime;
   }

   public void setMoldName(String moldName) {
      this.moldName = moldName;
   }

   public void setNumber(String number) {
      this.number = number;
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

   /**
    * The record id is free text; nothing here checks that it is unique or non-empty.
    */
   public void setRecordId(String recordId) {
      this.recordId = recordId;
   }

   public void setReportRepairTime(String reportRepairTime) {
      this.reportRepairTime = reportRepairTime;
   }
}
