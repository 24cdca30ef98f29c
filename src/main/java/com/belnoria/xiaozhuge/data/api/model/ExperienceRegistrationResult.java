/*
 * Holds three strings, code, msg and generalPage, each null until its setter runs; code and
 * generalPage are text, so callers must parse them before any numeric use.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class ExperienceRegistrationResult {
    private String code;
    private String generalPage;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getGeneralPage() {
        return generalPage;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGeneralPage(String generalPage) {
        this.generalPage = generalPage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
