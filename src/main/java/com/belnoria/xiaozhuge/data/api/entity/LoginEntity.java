/*
 * Login reply holding a code, a msg and a list of user records. The code is text, not a number.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;
import java.util.List;

public class LoginEntity implements Serializable {
    private String code;
    /**
     * Null if the source never set it.
     */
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
     * One user entry. bindWx is false when never set; the other fields are null.
     */
    public static class DataEntity implements Serializable {
        private String gender;
        private String job;
        private String key;
        private String phone;
        private String userImage;
        private boolean bindWx;

        public String getGender() {
            return gender;
        }

        public String getJob() {
            return job;
        }

        public String getKey() {
            return key;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserImage() {
            return userImage;
        }

        public boolean isBindWx() {
            return bindWx;
        }
    }
}
