/*
 * Holds ten independent custom title strings, numbered 1 to 10, each with a plain getter and
 * setter and no link between them.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class CustomViewSettingsItemTitleEntity {

    /**
     * Every title starts as null and stays null until its setter runs, so callers reading a title
     * must handle null. Declaration order puts 10 right after 1, but nothing in the class depends
     * on that order, and each field is reached only through its own accessor.
     */
    private String customTitle1;
    private String customTitle10;
    private String customTitle2;
    private String customTitle3;
    private String customTitle4;
    private String customTitle5;
    private String customTitle6;
    private String customTitle7;
    private String customTitle8;
    private String customTitle9;

    /**
     * Getters return the stored reference as is, so no title is trimmed, defaulted or checked for
     * length.
     */
    public String getCustomTitle1() {
        return customTitle1;
    }

    public String getCustomTitle10() {
        return customTitle10;
    }

    public String getCustomTitle2() {
        return customTitle2;
    }

    public String getCustomTitle3() {
        return customTitle3;
    }

    public String getCustomTitle4() {
        return customTitle4;
    }

    public String getCustomTitle5() {
        return customTitle5;
    }

    public String getCustomTitle6() {
        return customTitle6;
    }

    public String getCustomTitle7() {
        return customTitle7;
    }

    public String getCustomTitle8() {
        return customTitle8;
    }

    public String getCustomTitle9() {
        return customTitle9;
    }

    /**
     * Setters accept any value, including null or an empty string, and overwrite the previous
     * title without checks.
     */
    public void setCustomTitle1(String customTitle1) {
        this.customTitle1 = customTitle1;
    }

    public void setCustomTitle10(String customTitle10) {
        this.customTitle10 = customTitle10;
    }

    public void setCustomTitle2(String customTitle2) {
        this.customTitle2 = customTitle2;
    }

    public void setCustomTitle3(String customTitle3) {
        this.customTitle3 = customTitle3;
    }

    public void setCustomTitle4(String customTitle4) {
        this.customTitle4 = customTitle4;
    }

    public void setCustomTitle5(String customTitle5) {
        this.customTitle5 = customTitle5;
    }

    public void setCustomTitle6(String customTitle6) {
        this.customTitle6 = customTitle6;
    }

    public void setCustomTitle7(String customTitle7) {
        this.customTitle7 = customTitle7;
    }

    public void setCustomTitle8(String customTitle8) {
        this.customTitle8 = customTitle8;
    }

    public void setCustomTitle9(String customTitle9) {
        this.customTitle9 = customTitle9;
    }
}
