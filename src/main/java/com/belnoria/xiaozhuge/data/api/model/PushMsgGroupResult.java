/*
 * Describes one group of messages by its latest message (content, id, time, title) and the group's
 * type fields (type, icon, type id). Every string stays null until set, and the two boolean flags
 * default to false.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class PushMsgGroupResult {
    private String lastMsgContent;
    private String lastMsgId;
    private String lastMsgTime;
    private String lastMsgTitle;
    private String msgType;
    private String msgTypeIcon;
    private String msgTypeId;

    /**
     * A primitive boolean, so when it is never set it reads false and the group looks as if
     * nothing in it is unread.
     */
    private boolean hasNoRead;

    /**
     * Marked transient, so Java serialization and serializers that honor the modifier leave it
     * out. It starts false on every new instance and changes only through setChosen.
     */
    private transient boolean chosen;

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public String getLastMsgTitle() {
        return lastMsgTitle;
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

    public boolean isChosen() {
        return chosen;
    }

    public boolean isHasNoRead() {
        return hasNoRead;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setHasNoRead(boolean hasNoRead) {
        this.hasNoRead = hasNoRead;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setLastMsgTitle(String lastMsgTitle) {
        this.lastMsgTitle = lastMsgTitle;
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
}
