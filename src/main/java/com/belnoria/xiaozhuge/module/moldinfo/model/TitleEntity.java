/*
 * Extends TableData.TableTitle with a mutable enable flag, which stays false until setEnable is
 * called with true.
 */
package com.belnoria.xiaozhuge.module.moldinfo.model;

import com.belnoria.xiaozhuge.data.api.entity.TableData;

public class TitleEntity extends TableData.TableTitle {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
