/*
 * A detail with one big title and a list of SubContentEntity items. Each item carries a title, a
 * content string and a contentType string, all read through getters only.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

import java.io.Serializable;
import java.util.List;

public class ProcessingFlowDetailResult implements Serializable {
    private String bigTitle;
    private List<SubContentEntity> subContent;

    public String getBigTitle() {
        return bigTitle;
    }

    public List<SubContentEntity> getSubContent() {
        return subContent;
    }

    /**
     * contentType is a plain string, and this class does not check or limit its values.
     */
    public static class SubContentEntity implements Serializable {
        private String content;
        private String contentType;
        private String title;

        public String getContent() {
            return content;
        }

        public String getContentType() {
            return contentType;
        }

        public String getTitle() {
            return title;
        }
    }
}
