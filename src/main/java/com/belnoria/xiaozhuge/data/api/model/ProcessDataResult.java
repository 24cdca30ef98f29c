/*
 * Holds one document's details: category, id, title, version text, author, remarks and a list of
 * attached files, each attachment described by the nested AttachFile. All fields are plain values
 * set and read through accessors with no checks, so any of them may be null.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.util.List;

public class ProcessDataResult {

    private String categoryName;
    private String docId;
    private String title;
    private String versionInfo;
    /**
     * Not created here, so it is null until setCraftDataAry is called; code that iterates it must
     * check for null first. The getter returns this same list, so changes made through it show up
     * here.
     */
    private List<AttachFile> craftDataAry;
    private String author;
    private String remarks;

    public String getAuthor() {
        return author;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<AttachFile> getCraftDataAry() {
        return craftDataAry;
    }

    public String getDocId() {
        return docId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTitle() {
        return title;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCraftDataAry(List<AttachFile> craftDataAry) {
        this.craftDataAry = craftDataAry;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Static nested, so an AttachFile can exist without an enclosing ProcessDataResult; it holds
     * an annexName, an attachFileId and an attachmentAddress as plain strings with no checks.
     */
    public static class AttachFile {

        private String annexName;
        private String attachFileId;
        private String attachmentAddress;

        public String getAnnexName() {
            return annexName;
        }

        public String getAttachFileId() {
            return attachFileId;
        }

        public String getAttachmentAddress() {
            return attachmentAddress;
        }

        public void setAnnexName(String annexName) {
            this.annexName = annexName;
        }

        public void setAttachFileId(String attachFileId) {
            this.attachFileId = attachFileId;
        }

        public void setAttachmentAddress(String attachmentAddress) {
            this.attachmentAddress = attachmentAddress;
        }
    }
}
