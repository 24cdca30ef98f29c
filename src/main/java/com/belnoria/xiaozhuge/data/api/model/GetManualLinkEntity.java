/*
 * Holds one read-only link string.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class GetManualLinkEntity implements Serializable {
    private String link;

    public String getLink() {
        return link;
    }
}
