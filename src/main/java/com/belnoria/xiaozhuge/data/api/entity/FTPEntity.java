/*
 * Maps a reply that carries a status code, a message and a list of FTP connection entries; the
 * class only stores these values and does no parsing or checks. All fields are strings, including
 * code and FtpPort, so callers convert them to numbers themselves. data may be null or empty when
 * the reply has no entries.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.util.List;

public class FTPEntity {

    /**
     * code : 200
     * data : [{"FtpPassword":"<password>","FtpPort":"21","FtpServer":"127.0.0.1","FtpUserName":"<user>"}]
     * msg : 获取数据成功
     */

    private String code;
    private String msg;
    private List<DataEntity> data;

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The field names keep the capitalized spelling of the keys in the sample below, and the
     * setters' parameters follow that spelling.
     */
    public static class DataEntity {
        /**
         * FtpPassword : <password>
         * FtpPort : 21
         * FtpServer : 127.0.0.1
         * FtpUserName : <user>
         */

        private String FtpPassword;
        private String FtpPort;
        private String FtpServer;
        private String FtpUserName;

        public String getFtpPassword() {
            return FtpPassword;
        }

        public String getFtpPort() {
            return FtpPort;
        }

        public String getFtpServer() {
            return FtpServer;
        }

        public String getFtpUserName() {
            return FtpUserName;
        }

        public void setFtpPassword(String FtpPassword) {
            this.FtpPassword = FtpPassword;
        }

        public void setFtpPort(String FtpPort) {
            this.FtpPort = FtpPort;
        }

        public void setFtpServer(String FtpServer) {
            this.FtpServer = FtpServer;
        }

        public void setFtpUserName(String FtpUserName) {
            this.FtpUserName = FtpUserName;
        }
    }
}
