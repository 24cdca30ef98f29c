/*
 * Same code/data/msg shape as LoginEntity, but each data entry carries only uin.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;
import java.util.List;

public class LoginStepOneEntity implements Serializable {
    private String code;
    private List<DataEntity> data;
    private String msg;

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Separate from LoginEntity.DataEntity and holds just the uin string.
     */
    public static class DataEntity implements Serializable {
        private String uin;

        public String getUin() {
            return uin;
        }
    }
}
