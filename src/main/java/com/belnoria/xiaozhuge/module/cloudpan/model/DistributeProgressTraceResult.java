/*
 * Holds one distribution progress report: a progress string, a message and a state, with
 * getIntProcess turning the progress string into an int. DistributeResult holds the state strings,
 * and FAILED equals the error value shown in the state field's comment.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

public class DistributeProgressTraceResult {

    /**
     * 7
     */
    private String process;
    /**
     * 传输失败
     */
    private String message;
    /**
     * error
     */
    private String state;

    /**
     * 解析出的进度整数
     */
    public int getIntProcess() {
        // Drops the last character and parses the rest, so "45%" gives 45. A null or one-character
        // value, or a remainder that is not a number, leaves the result at 0.
        int res = 0;
        if (process != null && process.length() > 1) {
            String s = process.substring(0, process.length() - 1);
            try {
                res = Integer.parseInt(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public String getMessage() {
        return message;
    }

    public String getProcess() {
        return process;
    }

    public String getState() {
        return state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class DistributeResult {
        /**
         * 继续传输
         */
        public static final String PROCESSING = "continue";
        /**
         * 成功
         */
        public static final String SUCCESS = "success";
        /**
         * 失败
         */
        public static final String FAILED = "error";
    }
}
