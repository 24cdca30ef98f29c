/*
 * Holds one category of dropdown options returned by the backend: its id, title and item list.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.util.List;

/**
 * 下拉类型后台返回数据
 */

public class DropdownData<T extends DropdownItem> {

    // 所有的数据
    private List<? extends T> list;

    // 分类的id
    private long id;

    // 分类的标题
    private String title;

    public List<? extends T> getList() {
        return list;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Accepts a list of any subtype of T; through the wildcard, callers can read elements as T but
     * cannot add to the list.
     */
    public void setList(List<? extends T> list) {
        this.list = list;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
