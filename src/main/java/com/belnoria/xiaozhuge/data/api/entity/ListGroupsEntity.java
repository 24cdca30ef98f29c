/*
 * Represents a named group of machines with its creator, last modifier, company and sort data,
 * plus a list of member entries. It is Serializable, so it can travel whole with its nested
 * entries, and it is a PickerData whose label is groupName. It also keeps a chosen flag for
 * selection state, which is not part of the server sample.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import picker.PickerData;

import java.io.Serializable;
import java.util.List;

public class ListGroupsEntity implements Serializable, PickerData {


    /**
     * A fixed value lets serialized forms stay readable after compatible changes; changing it
     * makes earlier serialized objects fail to load.
     */
    private static final long serialVersionUID = 8934752271833872067L;
    /**
     * id : 92
     * creatorName : admin
     * creatorId : 1
     * groupDetialListNum : 2
     * sortCode : 0
     * enabled : 0
     * groupDetialList : [{"id":3238,"macType":"TCT1-08-X","sortCode":0,"macId":"1497986521304727559","groupName":"机台组1","macName":"区域5-箱包线-袋子 - 副本","macNo":"QY1"},{"id":4031,"macType":"TCT1-08-X","sortCode":1,"macId":"1515239326960291834","groupName":"机台组1","macName":"1号机台","macNo":"JT1"}]
     * moduleType : All
     * modifyUserName : admin
     * modifyUserId : 1
     * groupName : 机台组1
     * companyId : 6C18A470-72A4-44D8-BEB5-05674F0B608B
     */

    private long id;
    private String creatorName;
    private String creatorId;
    /**
     * The member count as sent by the server, kept as a String and not computed from
     * groupDetialList, so it can differ from the list's size.
     */
    private String groupDetialListNum;
    private int sortCode;
    /**
     * enabled is an int, not a boolean, so callers compare it with a number such as 0.
     */
    private int enabled;
    private String moduleType;
    private String modifyUserName;
    private String modifyUserId;
    private String groupName;
    private String companyId;
    /**
     * Null until it is set; serializing the group also serializes every entry in this list, so the
     * entry type must be Serializable, as GroupDetialListEntity is.
     */
    private List<GroupDetialListEntity> groupDetialList;

    /**
     * Unlike the chosen flag in DropdownItem, this one is not transient, so selection state is
     * written out along with the group.
     */
    private boolean chosen;

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getEnabled() {
        return enabled;
    }

    public List<GroupDetialListEntity> getGroupDetialList() {
        return groupDetialList;
    }

    public String getGroupDetialListNum() {
        return groupDetialListNum;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The id is a long here, while a member entry's id is an int.
     */
    public long getId() {
        return id;
    }

    public String getModifyUserId() {
        return modifyUserId;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public String getModuleType() {
        return moduleType;
    }

    /**
     * Returns groupName as it is, with no fallback when it is null.
     */
    @Override
    public String getPickerViewText() {
        return groupName;
    }

    public int getSortCode() {
        return sortCode;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setGroupDetialList(List<GroupDetialListEntity> groupDetialList) {
        this.groupDetialList = groupDetialList;
    }

    public void setGroupDetialListNum(String groupDetialListNum) {
        this.groupDetialListNum = groupDetialListNum;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModifyUserId(String modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    /**
     * One machine in the group: macId identifies it, and macNo and macName describe it. It also
     * has its own id and sortCode and a copy of the group's name.
     */
    public static class GroupDetialListEntity implements Serializable {
        /**
         * id : 3238
         * macType : TCT1-08-X
         * sortCode : 0
         * macId : 1497986521304727559
         * groupName : 机台组1
         * macName : 区域5-箱包线-袋子 - 副本
         * macNo : QY1
         */

        private int id;
        private String macType;
        private int sortCode;
        private String macId;
        private String groupName;
        private String macName;
        private String macNo;
        /**
         * groupId does not appear in the sample reply and stays 0 unless it is set.
         */
        private int groupId;

        public int getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getId() {
            return id;
        }

        public String getMacId() {
            return macId;
        }

        public String getMacName() {
            return macName;
        }

        public String getMacNo() {
            return macNo;
        }

        public String getMacType() {
            return macType;
        }

        public int getSortCode() {
            return sortCode;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMacId(String macId) {
            this.macId = macId;
        }

        public void setMacName(String macName) {
            this.macName = macName;
        }

        public void setMacNo(String macNo) {
            this.macNo = macNo;
        }

        public void setMacType(String macType) {
            this.macType = macType;
        }

        public void setSortCode(int sortCode) {
            this.sortCode = sortCode;
        }
    }
}
