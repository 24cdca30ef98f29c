/*
 * Describes the request a button triggers: an HTTP method, a URL, a button id, a title and a list
 * of request-parameter descriptors. The outer class is a plain mutable bean that is not
 * Parcelable. Only its nested ReqParamsEntity implements Parcelable, so the parameter list can
 * cross a Parcel while the outer object cannot. Parcel reading and writing in the nested class
 * must keep the same field order.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetActionInfoForButtonEntity {

    private String                 httpMethod;
    private String                 url;
    private String                 btnId;
    private String                 title;
    /**
     * Declared as ArrayList, the type Bundle.putParcelableArrayList accepts. The getter returns
     * this same instance, so changes made through it show up here.
     */
    private ArrayList<ReqParamsEntity> reqParams;

    public String getBtnId() {
        return btnId;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public ArrayList<ReqParamsEntity> getReqParams() {
        return reqParams;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setReqParams(
            ArrayList<ReqParamsEntity> reqParams) {
        this.reqParams = reqParams;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * One request parameter: a numeric type code, a required flag, a list URL, a name, a default
     * value and a description.
     */
    public static class ReqParamsEntity implements Parcelable {
        /**
         * CREATOR is the static field Android looks up by name to rebuild instances.
         * createFromParcel delegates to the Parcel constructor, and newArray only allocates an
         * array of nulls.
         */
        public static final Creator<ReqParamsEntity> CREATOR = new Creator<ReqParamsEntity>() {
            @Override
            public ReqParamsEntity createFromParcel(Parcel in) {
                return new ReqParamsEntity(in);
            }

            @Override
            public ReqParamsEntity[] newArray(int size) {
                return new ReqParamsEntity[size];
            }
        };
        /**
         * Numeric code that this class stores but does not interpret.
         */
        private int     paramType;
        private boolean isMust;
        private String  listUrl;
        private String  paramName;
        private String  defValue;
        private String  paramDescription;

        /**
         * Leaves paramType at 0, isMust false and all four strings null until the setters run.
         */
        public ReqParamsEntity() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: int, byte, then listUrl, paramName,
         * defValue and paramDescription. Reordering either side shifts every later value into the
         * wrong field.
         */
        protected ReqParamsEntity(Parcel in) {
            paramType = in.readInt();
            // The boolean travels as one byte, and any nonzero byte reads back as true.
            isMust = in.readByte() != 0;
            listUrl = in.readString();
            paramName = in.readString();
            defValue = in.readString();
            paramDescription = in.readString();
        }

        public String getDefValue() {
            return defValue;
        }

        public String getListUrl() {
            return listUrl;
        }

        public String getParamDescription() {
            return paramDescription;
        }

        public String getParamName() {
            return paramName;
        }

        public int getParamType() {
            return paramType;
        }

        public boolean isMust() {
            return isMust;
        }

        public void setDefValue(String defValue) {
            this.defValue = defValue;
        }

        public void setListUrl(String listUrl) {
            this.listUrl = listUrl;
        }

        public void setMust(boolean must) {
            isMust = must;
        }

        public void setParamDescription(String paramDescription) {
            this.paramDescription = paramDescription;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public void setParamType(int paramType) {
            this.paramType = paramType;
        }

        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(paramType);
            // Writes 1 for true and 0 for false, matching the nonzero test in the Parcel
            // constructor.
            dest.writeByte((byte) (isMust ? 1 : 0));
            dest.writeString(listUrl);
            dest.writeString(paramName);
            dest.writeString(defValue);
            dest.writeString(paramDescription);
        }
    }
}
