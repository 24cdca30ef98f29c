/*
 * Holds four identifiers from a received push and serialises them as request parameters. Instances
 * come from the nested builder, whose values the constructor copies with null or empty replaced by
 * "". The no-argument constructor leaves all four fields null.
 */
package app.push;

import android.text.TextUtils;

import app.params.ParamMap;

/**
 * 推送信息
 */
public class PushInfo {
    private String deviceId;
    private String pushTimestamp;
    private String seqId;
    private String taskId;

    public PushInfo() {
    }

    /**
     * Each null or empty builder value becomes "", so getters on a built instance never return
     * null.
     */
    public PushInfo(Builder builder) {
        this.taskId = TextUtils.isEmpty(builder.taskId) ? "" : builder.taskId;
        this.seqId = TextUtils.isEmpty(builder.seqId) ? "" : builder.seqId;
        this.pushTimestamp = TextUtils.isEmpty(builder.pushTimestamp) ? "" : builder.pushTimestamp;
        this.deviceId = TextUtils.isEmpty(builder.deviceId) ? "" : builder.deviceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Puts the four values under snake_case keys in a ParamMap and returns that map's string form.
     * An instance from the no-argument constructor passes nulls here instead of "".
     */
    public String toParamString() {
        ParamMap paramMap = new ParamMap();
        paramMap.put("task_id", taskId);
        paramMap.put("seq_id", seqId);
        paramMap.put("push_timestamp", pushTimestamp);
        paramMap.put("device_id", deviceId);
        return paramMap.toString();
    }


    /**
     * builder
     */
    public static class Builder {
        /**
         * Values stay raw, possibly null or empty, until build() normalises them.
         */
        private String deviceId;
        private String pushTimestamp;
        private String seqId;
        private String taskId;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPushTimestamp(String pushTimestamp) {
            this.pushTimestamp = pushTimestamp;
            return this;
        }

        public Builder setSeqId(String seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * Can be called repeatedly; each call copies the current builder values into a new
         * PushInfo.
         */
        public PushInfo build() {
            return new PushInfo(this);
        }
    }
}
