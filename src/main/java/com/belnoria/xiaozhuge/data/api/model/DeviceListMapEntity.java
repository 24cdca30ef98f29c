/*
 * Bundles a group list, a letter-sort flag and two SectionIndexer containers, one typed for
 * MonitorDeviceEntity and one for OtherDeviceEntity, in a Serializable holder.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;

import java.io.Serializable;
import java.util.List;

public class DeviceListMapEntity implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes earlier serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 5590901201771603023L;

    /**
     * Java serialization writes these fields too, so it succeeds only if the group list and both
     * indexers, with their contents, are themselves serializable; a null field is written as null.
     */
    private List<ListGroupsEntity> groups;
    private boolean letterSortDisable;
    private SectionIndexer<MonitorDeviceEntity> monitor;
    private SectionIndexer<OtherDeviceEntity> other;

    public List<ListGroupsEntity> getGroups() {
        return groups;
    }

    public SectionIndexer<MonitorDeviceEntity> getMonitor() {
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

    public void setMonitor(SectionIndexer<MonitorDeviceEntity> monitor) {
        this.monitor = monitor;
    }

    public void setOther(SectionIndexer<OtherDeviceEntity> other) {
        this.other = other;
    }
}
