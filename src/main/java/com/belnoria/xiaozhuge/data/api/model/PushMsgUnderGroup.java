/*
 * Describes one message inside a group: its own id, title, content and time, its type fields, a
 * goType and relativeId, a hasRead flag and a chosen flag. Two public string constants are
 * declared alongside, but nothing in this class compares a field to them.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class PushMsgUnderGroup {
    /**
     * Both constants are Strings, so testing a field against them needs equals rather than ==.
     */
    public static final String MSG_TYPE_DETAIL = "0";
    public static final String MSG_TYPE_WORK_ART_DETAIL = "2";
    private String goType;
    private String msgContent;
    private String msgId;
    private String msgTime;
    private String msgTitle;
    private String msgType;
    private String msgTypeIcon;
    private String msgTypeId;
    private String relativeId;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean hasRead;
    /**
     * Marked transient, so Java serialization and serializers that honor the modifier leave it
     * out. It starts false on every new instance and changes only through setChosen.
     */
    private transient boolean chosen;

    public String getGoType() {
        return goType;
    }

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

    public String getMsgType() {
        return msgType;
    }

    public String getMsgTypeIcon() {
        return msgTypeIcon;
    }

    public String getMsgTypeId() {
        return msgTypeId;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public boolean isChosen() {
        return chosen;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setGoType(String goType) {
        this.goType = goType;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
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

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgTypeIcon(String msgTypeIcon) {
        this.msgTypeIcon = msgTypeIcon;
    }

    public void setMsgTypeId(String msgTypeId) {
        this.msgTypeId = msgTypeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }
}
