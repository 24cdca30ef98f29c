/*
 * Read-only id, name and content fields; id is an int and is 0 if never set.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class ServiceIconEntity implements Serializable {
    private int id;
    private String name;
    private String content;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
