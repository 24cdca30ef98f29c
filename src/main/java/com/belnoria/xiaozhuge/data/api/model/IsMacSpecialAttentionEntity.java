/*
 * Wraps the special-attention answer as a String, so callers test its text rather than reading a
 * boolean.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class IsMacSpecialAttentionEntity {

    /**
     * 是否特别关注
     */
    private String isAttention;

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }
}
