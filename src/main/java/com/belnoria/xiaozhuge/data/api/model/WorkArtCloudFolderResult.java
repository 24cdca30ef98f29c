/*
 * Read-only folder record of createTime, folderId and folderName, all strings, with createTime
 * left unparsed.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class WorkArtCloudFolderResult implements Serializable {
    private String createTime;
    private String folderId;
    private String folderName;

    public String getCreateTime() {
        return createTime;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
