/*
 * Mutable bean for one handled flow entry. It holds the last handled time, the title/content pairs
 * to display, ids linking it to the flow log, process and related record, and result,
 * operation-record, type, type-id and app-type strings. Every field is a String except
 * processContent, a list of its own nested ProcessContentEntity. That nested class is a separate
 * type from the identically shaped classes in the waiting and launched entities, so their lists
 * cannot be passed between them.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

import java.util.List;

public class ProcessingFlowDoneResult {

    /**
     * 最后处理时间
     */
    private String lastHandleTime;
    /**
     * 处理显示的内容
     */
    private List<ProcessContentEntity> processContent;
    /**
     * 待办记录id
     */
    private String flowLogId;
    /**
     * 处理结果
     */
    private String processResult;
    /**
     * 相关id
     */
    private String relativeId;
    /**
     * 处理操作记录
     */
    private String optRecord;

    /**
     * 流程id
     */
    private String processId;
    /**
     * 处理类型
     */
    private String processType;
    /**
     * 处理类型id
     */
    private String processTypeId;
    /**
     * app应用类型
     */
    private String processAppType;

    public String getFlowLogId() {
        return flowLogId;
    }

    public String getLastHandleTime() {
        return lastHandleTime;
    }

    public String getOptRecord() {
        return optRecord;
    }

    public String getProcessAppType() {
        return processAppType;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object. It stays null
     * until setProcessContent is called.
     */
    public List<ProcessContentEntity> getProcessContent() {
        return processContent;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessResult() {
        return processResult;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProcessTypeId() {
        return processTypeId;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setFlowLogId(String flowLogId) {
        this.flowLogId = flowLogId;
    }

    public void setLastHandleTime(String lastHandleTime) {
        this.lastHandleTime = lastHandleTime;
    }

    public void setOptRecord(String optRecord) {
        this.optRecord = optRecord;
    }

    public void setProcessAppType(String processAppType) {
        this.processAppType = processAppType;
    }

    /**
     * Keeps the caller's list by reference, with no copy and no null check.
     */
    public void setProcessContent(List<ProcessContentEntity> processContent) {
        this.processContent = processContent;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessResult(String processResult) {
        this.processResult = processResult;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProcessTypeId(String processTypeId) {
        this.processTypeId = processTypeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }


    /**
     * One title/content pair for display. Both are plain strings, and no formatting is applied
     * here.
     */
    public static class ProcessContentEntity {
        /**
         * 内容
         */
        private String content;
        /**
         * 标题
         */
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
