/*
 * Pairs a process type string with a FixCount block of per-stage totals. Both parts are plain
 * mutable state with getters and setters and no logic. The outer object holds a FixCount reference
 * that starts null, and each counter inside FixCount starts at 0.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

public class MoldFixProcessTypeResult {
   private String processType;

   /**
    * Null until set, so calling getFixTotalCount().getTotalBack() on an object whose
    * setFixTotalCount never ran throws a NullPointerException.
    */
   private FixCount fixTotalCount;

   public FixCount getFixTotalCount() {
      return fixTotalCount;
   }

   public String getProcessType() {
      return processType;
   }

   public void setFixTotalCount(FixCount fixTotalCount) {
      this.fixTotalCount = fixTotalCount;
   }

   public void setProcessType(String processType) {
      this.processType = processType;
   }

   /**
    * Static nested holder of independent int counters; nothing sums them or relates one to
    * another, so any total is up to the caller, for example 3 waiting plus 2 in repair gives 5.
    */
   public static class FixCount {
      /**
       * Counters are primitive ints, so an unset count reads 0 and cannot be told apart from a
       * real zero.
       */
      private int totalAllocation;
      private int totalBack;
      private int totalCheck;
      private int totalCheckFix;
      private int totalConclusion;
      private int totalConfirmOfTrialMode;
      private int totalFixIng;
      private int totalTrialMode;
      private int totalTrialProcessMode;
      private int totalWaitFix;

      public int getTotalAllocation() {
         return totalAllocation;
      }

      public int getTotalBack() {
         return totalBack;
      }

      public int getTotalCheck() {
         return totalCheck;
      }

      public int getTotalCheckFix() {
         return totalCheckFix;
      }

      public int getTotalConclusion() {
         return totalConclusion;
      }

      public int getTotalConfirmOfTrialMode() {
         return totalConfirmOfTrialMode;
      }

      public int getTotalFixIng() {
         return totalFixIng;
      }

      public int getTotalTrialMode() {
         return totalTrialMode;
      }

      public int getTotalTrialProcessMode() {
         return totalTrialProcessMode;
      }

      public int getTotalWaitFix() {
         return totalWaitFix;
      }

      /**
       * Setters take any int, including negatives, without a range check.
       */
      public void setTotalAllocation(int totalAllocation) {
         this.totalAllocation = totalAllocation;
      }

      public void setTotalBack(int totalBack) {
         this.totalBack = totalBack;
      }

      public void setTotalCheck(int totalCheck) {
         this.totalCheck = totalCheck;
      }

      public void setTotalCheckFix(int totalCheckFix) {
         this.totalCheckFix = totalCheckFix;
      }

      public void setTotalConclusion(int totalConclusion) {
         this.totalConclusion = totalConclusion;
      }

      public void setTotalConfirmOfTrialMode(int totalConfirmOfTrialMode) {
         this.totalConfirmOfTrialMode = totalConfirmOfTrialMode;
      }

      public void setTotalFixIng(int totalFixIng) {
         this.totalFixIng = totalFixIng;
      }

      public void setTotalTrialMode(int totalTrialMode) {
         this.totalTrialMode = totalTrialMode;
      }

      public void setTotalTrialProcessMode(int totalTrialProcessMode) {
         this.totalTrialProcessMode = totalTrialProcessMode;
      }

      /**
       * Like the other setters, this one only writes its own counter and leaves the rest
       * unchanged.
       */
      public void setTotalWaitFix(int totalWaitFix) {
         this.totalWaitFix = totalWaitFix;
      }
   }
}
