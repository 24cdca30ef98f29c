/*
 * Holds one message's content, id, time and title as plain strings. msgTime is kept as text rather
 * than a date, so ordering or formatting it needs parsing first; every field stays null until its
 * setter is called.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class PushMsgDetailResult {

    private String msgContent;
    private String msgId;
    private String msgTime;
    private String msgTitle;

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
}
