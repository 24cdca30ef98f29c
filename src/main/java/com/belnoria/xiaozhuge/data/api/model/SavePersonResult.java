/*
 * Holds two string ids, pid and sectionId, each null until its setter runs, with no checks.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class SavePersonResult {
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
