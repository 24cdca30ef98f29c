/*
 * Holds the data of one mold repair record as plain mutable state: strings for the record, mold,
 * repair object, result, question type, people and times, plus one suspend flag and two lists.
 * Each field has its own getter and setter, and none of them validates, derives or links values.
 * The nested FixManEntity type is the element shape of the helper list, and the custom list holds
 * CustomDataEntity items. No field is set on construction, so every string and list reads null and
 * the flag reads false until a setter runs.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.List;

public class MoldFixEditDetailResult {
   private String fixMoldId;
   private String fixObj;
   private String fixObjId;
   private String note;
   private String fixResultName;
   private String fixResultId;
   private String fixImg;
   private String questionType;
   /**
    * cost is kept as text, so no numeric parsing or rounding happens here; any arithmetic on it
    * needs a conversion that copes with null or non-numeric text.
    */
   private String cost;
   /**
    * Start and end times are plain strings that are never compared here, so nothing ensures the
    * end comes after the start.
    */
   private String fixEndTime;
   private String fixMoldName;
   private String fixMoldSN;
   private String processAtCreationTime;
   private String fixCase;
   private String recordId;
   private String fixStartTime;
   /**
    * The main repairer's id and name are set independently, so whoever changes one must change the
    * other to keep them matching.
    */
   private String mainFixManId;
   private String mainFixMan;
   private String questionTypeId;
   /**
    * The field is named isSuspend, but its accessors are isSuspend() and setSuspend(), so
    * bean-style tools see a property named "suspend".
    */
   private boolean isSuspend;
   /**
    * The list is null until set, which callers must handle separately from an empty list.
    */
   private List<FixManEntity> helpFixMan;
   private List<CustomDataEntity> customs;
   public String getCost() {
      return cost;
   }

   /**
    * Returns the stored list itself, not a copy, so adding to or removing from the result changes
    * this object.
    */
   public List<CustomDataEntity> getCustoms() {
      return customs;
   }

   public String getFixCase() {
      return fixCase;
   }

   public String getFixEndTime() {
      return fixEndTime;
   }

   public String getFixImg() {
      return fixImg;
   }

   public String getFixMoldId() {
      return fixMoldId;
   }

   public String getFixMoldName() {
      return fixMoldName;
   }

   public String getFixMoldSN() {
      return fixMoldSN;
   }

   public String getFixObj() {
      return fixObj;
   }

   public String getFixObjId() {
      return fixObjId;
   }

   public String getFixResultId() {
      return fixResultId;
   }

   public String getFixResultName() {
      return fixResultName;
   }

   public String getFixStartTime() {
      return fixStartTime;
   }

   /**
    * As with customs, this hands out the live list, so edits made through it change the helpers
    * held here.
    */
   public List<FixManEntity> getHelpFixMan() {
      return helpFixMan;
   }

   public String getMainFixMan() {
      return mainFixMan;
   }

   public String getMainFixManId() {
      return mainFixManId;
   }

   public String getNote() {
      return note;
   }

   public String getProcessAtCreationTime() {
      return processAtCreationTime;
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

   public boolean isSuspend() {
      return isSuspend;
   }

   public void setCost(String cost) {
      this.cost = cost;
   }

   /**
    * Stores the caller's list reference as given, so later changes the caller makes to that list
    * show up here.
    */
   public void setCustoms(List<CustomDataEntity> customs) {
      this.customs = customs;
   }

   public void setFixCase(String fixCase) {
      this.fixCase = fixCase;
   }

   public void setFixEndTime(String fixEndTime) {
      this.fixEndTime = fixEndTime;
   }

   public void setFixImg(String fixImg) {
      this.fixImg = fixImg;
   }

   public void setFixMoldId(String fixMoldId) {
      this.fixMoldId = fixMoldId;
   }

   public void setFixMoldName(String fixMoldName) {
      this.fixMoldName = fixMoldName;
   }

   public void setFixMoldSN(String fixMoldSN) {
      this.fixMoldSN = fixMoldSN;
   }

   public void setFixObj(String fixObj) {
      this.fixObj = fixObj;
   }

   public void setFixObjId(String fixObjId) {
      this.fixObjId = fixObjId;
   }

   public void setFixResultId(String fixResultId) {
      this.fixResultId = fixResultId;
   }

   public void setFixResultName(String fixResultName) {
      this.fixResultName = fixResultName;
   }

   public void setFixStartTime(String fixStartTime) {
      this.fixStartTime = fixStartTime;
   }

   /**
    * The list is kept by reference, and a null argument clears it back to the unset state.
    */
   public void setHelpFixMan(List<FixManEntity> helpFixMan) {
      this.helpFixMan = helpFixMan;
   }

   public void setMainFixMan(String mainFixMan) {
      this.mainFixMan = mainFixMan;
   }

   public void setMainFixManId(String mainFixManId) {
      this.mainFixManId = mainFixManId;
   }

   public void setNote(String note) {
      this.note = note;
   }

   public void setProcessAtCreationTime(String processAtCreationTime) {
      this.processAtCreationTime = processAtCreationTime;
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

   /**
    * The parameter is named suspend but writes isSuspend, the only field that backs both
    * accessors.
    */
   public void setSuspend(boolean suspend) {
      isSuspend = suspend;
   }

   /**
    * Static nested, so it can be created without an outer instance; it pairs one helper id with
    * one name, both null until set and never checked against each other.
    */
   public static class FixManEntity {
      private String fixManId;
      private String fixManName;

      public String getFixManId() {
         return fixManId;
      }

      public String getFixManName() {
         return fixManName;
      }

      public void setFixManId(String fixManId) {
         this.fixManId = fixManId;
      }

      public void setFixManName(String fixManName) {
         this.fixManName = fixManName;
      }
   }
}
