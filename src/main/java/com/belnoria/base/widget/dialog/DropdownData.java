/*
 * Holds one titled group of dropdown items with a numeric id; the getters return exactly what the
 * setters last stored.
 */
package com.belnoria.base.widget.dialog;

import java.util.List;

public class DropdownData<T extends IDropdownItem> {
    private long id;
    private List<? extends T> list;
    private String title;

    public long getId() {
        return id;
    }

    public List<? extends T> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setList(List<? extends T> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
