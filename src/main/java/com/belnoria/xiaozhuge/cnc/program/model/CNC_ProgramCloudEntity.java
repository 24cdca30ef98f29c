/*
 * Holds one entry of the program cloud listing: creator name and id, last update time, name,
 * program id, and a type string that tells a file from a folder using the FileType constants. The
 * chosen flag is view state only, kept beside the data fields on the same object.
 */
package com.belnoria.xiaozhuge.cnc.program.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CNC_ProgramCloudEntity {
    // "type"：0 标识文件，1 标识文件夹
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
        String FILE = "0";
        String FOLDER = "1";
    }

    private String createUseName;
    private String createUserId;
    private String lastUpdateTime;
    private String name;
    private String programId;
    /**
     * Holds "0" for a file or "1" for a folder as text, so compare it against FileType.FILE or
     * FileType.FOLDER with equals.
     */
    private String type;
    /**
     * 界面选中状态，不参与序列化
     */
    private transient boolean chosen;

    public String getCreateUseName() {
        return createUseName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getProgramId() {
        return programId;
    }

    public String getType() {
        return type;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setCreateUseName(String createUseName) {
        this.createUseName = createUseName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
