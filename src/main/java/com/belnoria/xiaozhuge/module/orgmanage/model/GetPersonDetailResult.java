/*
 * Holds the details of one person: account data such as phone, branch, roles, login count and
 * time, system types and the bindWx flag, plus a nested BaseInfo with profile fields. The outer
 * class is only Serializable. BaseInfo is both Serializable and Parcelable, so the profile part
 * can be passed through a Parcel on its own. BaseInfo's Parcel constructor and writeToParcel must
 * list its nine strings in the same order.
 */
package com.belnoria.xiaozhuge.module.orgmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GetPersonDetailResult implements Serializable {

    private static final long serialVersionUID = 3474983951426187988L;
    /**
     * The profile fields sit in BaseInfo, yet name and phone also appear at the top level, and
     * nothing in this class keeps the two copies in step.
     */
    private BaseInfo baseInfo;
    private String branch;
    private String effect;
    /**
     * The field keeps the is prefix while the accessors are isBindWx and setBindWx. It is a
     * primitive, so it reads false when never set.
     */
    private boolean isBindWx;
    /**
     * The login count and login time are kept as text, and nothing here parses or formats them.
     */
    private String loginNum;
    private String loginTime;
    private String name;
    private String operateTime;
    private String phone;
    /**
     * Roles arrive as plain strings, not RoleEntity objects, and the list is null when unset.
     */
    private List<String> role;
    /**
     * systemTypes and systemTypeNames are two separate strings, and this class neither splits them
     * nor matches them against each other.
     */
    private String systemTypeNames;
    private String systemTypes;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public String getBranch() {
        return branch;
    }

    public String getEffect() {
        return effect;
    }

    public String getLoginNum() {
        return loginNum;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getName() {
        return name;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getRole() {
        return role;
    }

    public String getSystemTypeNames() {
        return systemTypeNames;
    }

    public String getSystemTypes() {
        return systemTypes;
    }

    public boolean isBindWx() {
        return isBindWx;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setBindWx(boolean bindWx) {
        isBindWx = bindWx;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setLoginNum(String loginNum) {
        this.loginNum = loginNum;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(List<String> role) {
        this.role = role;
    }

    public void setSystemTypeNames(String systemTypeNames) {
        this.systemTypeNames = systemTypeNames;
    }

    public void setSystemTypes(String systemTypes) {
        this.systemTypes = systemTypes;
    }

    /**
     * The profile part of the person, which is separately Parcelable so it can be passed without
     * the outer object.
     */
    public static class BaseInfo implements Parcelable, Serializable {

        private static final long serialVersionUID = 6786447596186339058L;

        /**
         * Reads the nine strings in the exact order writeToParcel writes them: picUrl, workNum,
         * name, phone, gender, birthday, QQ, contactPhone, email. Any mismatch would shift every
         * later field into the wrong slot.
         */
        protected BaseInfo(Parcel in) {
            picUrl = in.readString();
            workNum = in.readString();
            name = in.readString();
            phone = in.readString();
            gender = in.readString();
            birthday = in.readString();
            QQ = in.readString();
            contactPhone = in.readString();
            email = in.readString();
        }

        /**
         * Builds an empty instance to be filled field by field, with all fields starting as null.
         */
        public BaseInfo() {
        }

        /**
         * Android looks up CREATOR to rebuild BaseInfo from a Parcel through the protected
         * constructor, and newArray only allocates the array.
         */
        public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
            @Override
            public BaseInfo createFromParcel(Parcel in) {
                return new BaseInfo(in);
            }

            @Override
            public BaseInfo[] newArray(int size) {
                return new BaseInfo[size];
            }
        };

        public String getBirthday() {
            return birthday;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getQQ() {
            return QQ;
        }

        public String getWorkNum() {
            return workNum;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public void setWorkNum(String workNum) {
            this.workNum = workNum;
        }

        /**
         * These fields are declared in the same order in which they are parceled.
         */
        private String picUrl;
        private String workNum;
        private String name;
        private String phone;
        private String gender;
        private String birthday;
        private String QQ;
        private String contactPhone;
        private String email;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each field goes out through writeString, which accepts null, so unset fields come back
         * as null after the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(picUrl);
            dest.writeString(workNum);
            dest.writeString(name);
            dest.writeString(phone);
            dest.writeString(gender);
            dest.writeString(birthday);
            dest.writeString(QQ);
            dest.writeString(contactPhone);
            dest.writeString(email);
        }
    }
}
