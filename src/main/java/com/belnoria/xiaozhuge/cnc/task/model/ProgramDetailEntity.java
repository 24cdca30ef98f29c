/*
 * Holds a CNC program's name and full content as two strings; the content is stored whole, with no
 * parsing, size limit or validation.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

/**
 * <pre>
 *     desc  : CNC程序model
 * </pre>
 */
public class ProgramDetailEntity {
    /**
     * 程序内容
     */
    private String programContent;

    /*
     * 程序名称
     */
    private String programName;

    public String getProgramContent() {
        return programContent;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramContent(String programContent) {
        this.programContent = programContent;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }
}
