/*
 * Carries one question-and-answer record as plain mutable fields: a title, a submit time and
 * content kept as strings, and an integer state, each read and written only through its own getter
 * and setter.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class QAEntity {

    private String title;
    private String submitTime;
    private String content;
    /**
     * Defaults to 0 until setState is called; the meaning of each value is not defined here.
     */
    private int state;

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
