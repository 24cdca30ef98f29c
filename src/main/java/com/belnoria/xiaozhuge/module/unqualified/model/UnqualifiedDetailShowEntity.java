/*
 * A row model for a multi-type list adapter. Each row holds a key/value text pair, a Type that
 * picks the row's layout through getItemType, and an optional Bundle of extra data. Every setter
 * returns this, so a row can be built in one chained expression. A row made with the no-argument
 * constructor counts as COMMON until setType changes it.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

import android.os.Bundle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UnqualifiedDetailShowEntity implements MultiItemEntity {
    private String key;
    private String value;
    /**
     * Defaults to COMMON so a row built without a type still reports item type 1. A null here
     * makes getItemType throw NullPointerException.
     */
    private Type type = Type.COMMON;
    private Bundle extra;

    public UnqualifiedDetailShowEntity() {
    }

    public UnqualifiedDetailShowEntity(String key, String value, Type type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public Bundle getExtra() {
        return extra;
    }

    @Override
    public int getItemType() {
        // Returns the constant's stored code, not its ordinal. They match for now, but a new
        // constant needs its own unused code.
        return type.type;
    }

    public String getKey() {
        return key;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public UnqualifiedDetailShowEntity setExtra(Bundle extra) {
        this.extra = extra;
        return this;
    }

    public UnqualifiedDetailShowEntity setKey(String key) {
        this.key = key;
        return this;
    }

    public UnqualifiedDetailShowEntity setType(Type type) {
        this.type = type;
        return this;
    }

    public UnqualifiedDetailShowEntity setValue(String value) {
        this.value = value;
        return this;
    }

    public enum Type {
        // 标题
        TITLE(0),
        // 常规
        COMMON(1),
        // 文件
        FILE(2),
        // 可点击常规
        COMMON_CLICKABLE(3),
        // 信息
        INFO(4),
        // 可展开
        OPENABLE(5),
        // 不良原因结果处置方式
        BAD_REASON_RESULT(6),
        // 自定义
        CUSTOM(7);

        /**
         * The view-type number the adapter receives, for example 6 for BAD_REASON_RESULT.
         */
        int type;

        Type(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
