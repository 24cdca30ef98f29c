/*
 * Holds one uploader entry of four strings: names, personId, a file count and a last-upload time.
 * It has the same fields as GetSmartClassificationResult.UploadPersonEntity.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetAllUploadCategoriesResult {
    private String names;
    private String personId;
    /**
     * Count and time stay as text, so a caller that sorts by time or adds counts must parse them
     * and cope with null.
     */
    private String processFileQty;
    private String recentUploadTime;

    public String getNames() {
        return names;
    }

    public String getPersonId() {
        return personId;
    }

    public String getProcessFileQty() {
        return processFileQty;
    }

    public String getRecentUploadTime() {
        return recentUploadTime;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setProcessFileQty(String processFileQty) {
        this.processFileQty = processFileQty;
    }

    public void setRecentUploadTime(String recentUploadTime) {
        this.recentUploadTime = recentUploadTime;
    }
}
