/*
 * Mutable bean for one launched flow entry, mapped through Gson. Besides ids for the process,
 * record, type and related item, it carries a status code, a rejection count, the last handled
 * time, a name, operation-record and app-type strings, and a list of title/content pairs. The
 * status field is bound to a different JSON key than its own name. Renaming the Java field
 * therefore leaves parsing unchanged, but editing the annotation does not.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProcessingFlowLaunchedEntity {

    /**
     * 流程id
     */
    private String processId;
    /**
     * 处理记录id,决定列表中是哪一条数据
     */
    private String processRecordId;
    /**
     * 处理类型
     */
    private String processType;
    /**
     * 处理类型id
     */
    private String processTypeId;
    /**
     * “未开始”的，weui-badge—warn
     * “进行中”的，weui-badge
     * “暂停”，weui-badge—pause
     * <p>
     * （1、进行中 2、已完结 3、未开始 4、超时未处理 5、超时进行中 ，6、暂停）
     */
    @SerializedName("processColor")
    private String processStatus;

    /**
     * 拒绝次数
     */
    private int processChangeNum;
    /**
     * 最后处理时间
     */
    private String lastHandleTime;
    /**
     * 处理显示的内容
     */
    private List<ProcessContentEntity> processContent;
    /**
     * 相关id
     */
    private String relativeId;
    /**
     * 模具信息
     */
    private String processName;

    private String optRecord;

    private String processAppType;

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
     * Kept as an int, so it stays 0 when the JSON leaves the value out.
     */
    public int getProcessChangeNum() {
        return processChangeNum;
    }

    public List<ProcessContentEntity> getProcessContent() {
        return processContent;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessRecordId() {
        return processRecordId;
    }

    /**
     * Because of the SerializedName on the field, Gson fills this from the JSON key processColor
     * and writes it back under that key. The key processStatus is never used.
     */
    public String getProcessStatus() {
        return processStatus;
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

    public void setLastHandleTime(String lastHandleTime) {
        this.lastHandleTime = lastHandleTime;
    }

    public void setOptRecord(String optRecord) {
        this.optRecord = optRecord;
    }

    public void setProcessAppType(String processAppType) {
        this.processAppType = processAppType;
    }

    public void setProcessChangeNum(int processChangeNum) {
        this.processChangeNum = processChangeNum;
    }

    public void setProcessContent(List<ProcessContentEntity> processContent) {
        this.processContent = processContent;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessRecordId(String processRecordId) {
        this.processRecordId = processRecordId;
    }

    /**
     * Sets the same field Gson maps from processColor. It is stored as a string code, for example
     * "2" per the field's list, and is not validated here.
     */
    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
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
     * Same title/content shape as the nested classes in the done and waiting entities, but a
     * distinct type.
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
