/*
 * Holds a grouped device list: a group list, a sort flag, and the production and other devices,
 * each wrapped in a SectionIndexer instead of a plain list. It is Serializable, so writing an
 * instance succeeds only when the group entries and both indexers are serializable too.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;

import java.io.Serializable;
import java.util.List;

public class ASSY_DeviceListMapEntity implements Serializable {
    /**
     * A fixed version id keeps previously serialized instances readable after rebuilds, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -8873575797034255706L;
    private List<ListGroupsEntity> groups;              //分组列表
    private boolean letterSortDisable;                 //字母排序是否禁用
    private SectionIndexer<ASSY_ProductionLineEntity> monitor;        //生产设备
    private SectionIndexer<ASSY_OtherDeviceEntity> other;             //其他设备

    public List<ListGroupsEntity> getGroups() {
        return groups;
    }

    public SectionIndexer<ASSY_ProductionLineEntity> getMonitor() {
        return monitor;
    }

    public SectionIndexer<ASSY_OtherDeviceEntity> getOther() {
        return other;
    }

    public boolean isLetterSortDisable() {
        return letterSortDisable;
    }

    public void setGroups(List<ListGroupsEntity> groups) {
        this.groups = groups;
    }

    public void setLetterSortDisable(boolean letterSortDisable) {
        this.letterSortDisable = letterSortDisable;
    }

    public void setMonitor(SectionIndexer<ASSY_ProductionLineEntity> monitor) {
        this.monitor = monitor;
    }

    public void setOther(SectionIndexer<ASSY_OtherDeviceEntity> other) {
        this.other = other;
    }
}
