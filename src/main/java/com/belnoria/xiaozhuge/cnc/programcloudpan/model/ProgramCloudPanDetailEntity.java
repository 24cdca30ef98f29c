/*
 * Holds the details of a single program as plain string fields with getters and setters. Every
 * value is kept as a string and nothing is parsed or checked here, including size, line number,
 * status and version. Any numeric or unit handling is left to the code that reads these fields.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.model;

/**
 * 程序云盘 - 详情实体类
 */
public class ProgramCloudPanDetailEntity {

    /**
     * No constructor is declared, so the implicit one leaves every field null until a setter or
     * deserializer fills it. Readers must handle null for any field.
     */
    private String fileSize;
    private String lineNumber;
    private String machine;
    private String procedure;
    private String product;
    private String programContent;
    private String programFileName;
    private String programId;
    private String programStatus;
    private String remark;
    private String version;

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getProcedure() {
        return procedure;
    }

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProgramContent() {
        return programContent;
    }

    public void setProgramContent(String programContent) {
        this.programContent = programContent;
    }

    public String getProgramFileName() {
        return programFileName;
    }

    public void setProgramFileName(String programFileName) {
        this.programFileName = programFileName;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramStatus() {
        return programStatus;
    }

    public void setProgramStatus(String programStatus) {
        this.programStatus = programStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
