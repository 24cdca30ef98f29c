/*
 * Holds a pid and a sectionId string, each with a getter and setter and no checks on the values.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class AddSubSectionResult {

    private String pid;
    private String sectionId;

    public String getPid() {
        return pid;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
