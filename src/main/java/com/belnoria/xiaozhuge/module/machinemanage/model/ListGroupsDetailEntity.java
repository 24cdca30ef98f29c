/*
 * Describes one group and its entries: the group's name, numeric ID, sort code, enabled value,
 * company, module type, creator and last modifier, and a list of GroupDetialListEntity items. Each
 * item carries a machine name, number, ID, type and picture address, its group's ID and name, and
 * its own sort code. Both classes are plain holders whose accessors store and return values as
 * given, with no validation.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import java.util.List;

public class ListGroupsDetailEntity {
    private String groupName;
    /**
     * enabled is an int, not a boolean. This class gives no meaning to any particular value, and
     * it is 0 when unset.
     */
    private int enabled;
    /**
     * sortCode is 0 when unset. Nothing here breaks ties between groups with equal codes.
     */
    private int sortCode;
    private int id;
    /**
     * The count is kept as a String and set separately from groupDetialList, so nothing here keeps
     * it equal to that list's size. A list of 3 items can sit beside a count of "5".
     */
    private String groupDetialListNum;
    private String companyId;
    private String modifyUserName;
    private String modifyUserId;
    private String moduleType ;
    private String creatorName;
    private String creatorId;
    /**
     * The list is stored and returned by reference, so editing the list obtained from
     * getGroupDetialList changes this entity. It is null until set.
     */
    private List<GroupDetialListEntity> groupDetialList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupDetialListNum() {
        return groupDetialListNum;
    }

    public void setGroupDetialListNum(String groupDetialListNumber) {
        this.groupDetialListNum = groupDetialListNumber;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public String getModifyUserId() {
        return modifyUserId;
    }

    /**
     * The parameter name modifyId differs from the field, but the value goes to modifyUserId.
     */
    public void setModifyUserId(String modifyId) {
        this.modifyUserId = modifyId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public List<GroupDetialListEntity> getGroupDetialList() {
        return groupDetialList;
    }

    public void setGroupDetialList(List<GroupDetialListEntity> groupDetialList) {
        this.groupDetialList = groupDetialList;
    }

    public static class GroupDetialListEntity {
        /**
         * groupId is an int, like the outer group's id, while this item's own id is a long. An id
         * above Integer.MAX_VALUE fits here but would not fit the outer id.
         */
        private int groupId;
        private long id;
        private String macName;
        private String macNo;
        private String groupName;
        /**
         * macId is a String kept separately from the long id above; each is written only by its
         * own setter.
         */
        private String macId;
        private int sortCode;
        private String macType;
        private String picAddress;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getMacName() {
            return macName;
        }

        public void setMacName(String macName) {
            this.macName = macName;
        }

        public String getMacNo() {
            return macNo;
        }

        public void setMacNo(String macNo) {
            this.macNo = macNo;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getMacId() {
            return macId;
        }

        /**
         * Despite the parameter name id, this writes macId and leaves the long id unchanged.
         */
        public void setMacId(String id) {
            this.macId = id;
        }

        public int getSortCode() {
            return sortCode;
        }

        public void setSortCode(int sortCode) {
            this.sortCode = sortCode;
        }

        public String getMacType() {
            return macType;
        }

        public void setMacType(String macType) {
            this.macType = macType;
        }

        public String getPicAddress() {
            return picAddress;
        }

        public void setPicAddress(String picAddress) {
            this.picAddress = picAddress;
        }
    }
}
