/*
 * Serializable machine entry with a string id and a display name, readable but never assigned by
 * this class itself.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import java.io.Serializable;

public class ASSY_WorkCenterMacListEntity implements Serializable {
    private String machineId;
    private String machineName;

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }
}
