/*
 * Represents one cloud-pan list entry, which is either a file or a folder. getItemType turns the
 * fileType string into the integer type that the multi-item adapter uses to choose a row layout.
 * The other fields are plain strings that the adapter shows as they are.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProgramCloudPanEntity implements MultiItemEntity {

    /**
     * These are the item-type ids registered by ProgramCloudPanAdapter: 0 for the file layout and
     * 1 for the folder layout.
     */
    public static final int FILE_TYPE = 0,
            FOLDER_TYPE = 1;


    private String createPerson;
    private String createTime;
    private String fileId;
    private String fileName;
    private String machineName;
    /**
     * A string that the folder row shows as its child count. It is hidden there when empty or "0".
     */
    private String fileNum;

    private String fileType;


    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public int getItemType() {
        // Only the exact string "1" yields a folder. A null value, "0", "2" or " 1" all map to a
        // file.
        return "1".equals(fileType) ? FOLDER_TYPE : FILE_TYPE;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }
}
