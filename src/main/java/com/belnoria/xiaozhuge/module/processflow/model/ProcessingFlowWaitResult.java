/*
 * Mutable bean for one flow entry waiting to be handled. It holds the executor's id and name, the
 * last handled time, ids for the process, type and related item, an open type, an operation
 * record, the title/content pairs to show, and the action buttons offered. Each button carries an
 * id, a label, a jump type, a permission string and a map of extra string pairs. Lists and the map
 * are stored and returned by reference, with no copying.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

import java.util.List;
import java.util.Map;

public class ProcessingFlowWaitResult {

    /**
     * 执行人姓名
     */
    private String executorName;
    /**
     * 执行人Id
     */
    private String executorId;
    /**
     * 最后处理时间
     */
    private String lastHandleTime;
    /**
     * 处理显示的内容
     */
    private List<ProcessContentEntity> processContent;
    /**
     * 按钮数据
     */
    private List<ButtonsEntity> buttons;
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
     * 打开类型
     */
    private String openType;

    /**
     * Returns the stored list itself, which stays null until setButtons runs, so callers that
     * iterate it need their own null check.
     */
    public List<ButtonsEntity> getButtons() {
        return buttons;
    }

    /**
     * The executor id and name are set separately, so nothing here keeps them consistent.
     */
    public String getExecutorId() {
        return executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public String getLastHandleTime() {
        return lastHandleTime;
    }

    /**
     * Free string; no set of allowed open types is defined in this class.
     */
    public String getOpenType() {
        return openType;
    }

    public String getOptRecord() {
        return optRecord;
    }

    public List<ProcessContentEntity> getProcessContent() {
        return processContent;
    }

    public String getProcessId() {
        return processId;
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

    /**
     * Stores the caller's list by reference, so later changes to that list show up here.
     */
    public void setButtons(List<ButtonsEntity> buttons) {
        this.buttons = buttons;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public void setLastHandleTime(String lastHandleTime) {
        this.lastHandleTime = lastHandleTime;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setOptRecord(String optRecord) {
        this.optRecord = optRecord;
    }

    public void setProcessContent(List<ProcessContentEntity> processContent) {
        this.processContent = processContent;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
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

    public static class ButtonsEntity {
        /**
         * Free-form string pairs kept beside the typed button fields. Its keys are not fixed by
         * this class, and getExtraMap returns the same map instance that was set.
         */
        private Map<String, String> extraMap;
        /**
         * 按钮id
         */
        private String              btnId;
        /**
         * 按钮名字
         */
        private String              btnText;
        /**
         * 跳转类型
         */
        private String              jumpType;
        /**
         * 按钮权限
         */
        private String              permissionsButton;

        public String getBtnId() {
            return btnId;
        }

        public String getBtnText() {
            return btnText;
        }

        public Map<String, String> getExtraMap() {
            return extraMap;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getPermissionsButton() {
            return permissionsButton;
        }

        public void setBtnId(String btnId) {
            this.btnId = btnId;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public void setExtraMap(Map<String, String> extraMap) {
            this.extraMap = extraMap;
        }

        /**
         * Stores the string as given; nothing here checks it against the JumpType constants.
         */
        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        /**
         * Permission string kept verbatim; this class does not evaluate it.
         */
        public void setPermissionsButton(String permissionsButton) {
            this.permissionsButton = permissionsButton;
        }
    }

    /**
     * Distinct from the identically shaped classes in the done and launched entities, so their
     * lists are not interchangeable.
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
