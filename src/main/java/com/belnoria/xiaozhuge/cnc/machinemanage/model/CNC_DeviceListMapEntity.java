/*
 * Bundles the data for a grouped device list: a list of groups, a flag about letter sorting, and
 * two SectionIndexer holders, one for monitored devices and one for other devices. It only stores
 * and returns these references, with no copying or checks.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.model;

import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;

import java.io.Serializable;
import java.util.List;

public class CNC_DeviceListMapEntity implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the class changes compatibly; Java
     * serialization also writes the groups list and both indexers, so their runtime objects must
     * be serializable or writing fails.
     */
    private static final long serialVersionUID = -8873575797034255706L;
    private List<ListGroupsEntity> groups;
    private boolean letterSortDisable;
    private SectionIndexer<CNC_MonitorDeviceEntity> monitor;
    private SectionIndexer<OtherDeviceEntity> other;

    public List<ListGroupsEntity> getGroups() {
        return groups;
    }

    public SectionIndexer<CNC_MonitorDeviceEntity> getMonitor() {
        return monitor;
    }

    public SectionIndexer<OtherDeviceEntity> getOther() {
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

    public void setMonitor(SectionIndexer<CNC_MonitorDeviceEntity> monitor) {
        this.monitor = monitor;
    }

    public void setOther(SectionIndexer<OtherDeviceEntity> other) {
        this.other = other;
    }
}
