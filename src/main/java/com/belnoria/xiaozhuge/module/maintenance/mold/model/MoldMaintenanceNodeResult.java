/*
 * Holds one node id string, readable through a getter only, with no setter.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

import java.io.Serializable;

public class MoldMaintenanceNodeResult implements Serializable {
    private String nodeId;

    public String getNodeId() {
        return nodeId;
    }
}
