/*
 * Read-only pair of a type string and a url string, with no setters.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class AttachFilePreviewEntity implements Serializable {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
