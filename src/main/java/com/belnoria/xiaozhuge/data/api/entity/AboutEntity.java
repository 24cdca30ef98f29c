/*
 * Holds three read-only strings, content, link and logo; with no setters, they are filled by
 * reflection.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class AboutEntity implements Serializable {
    private String content;
    private String link;
    private String logo;

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getLogo() {
        return logo;
    }
}
