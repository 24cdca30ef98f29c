/*
 * Holds two int counters, totalMaintenanceIng and totalWaitMaintenance, with one plain getter and
 * setter each; both read 0 until set.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

public class MacMaintenanceTotalCountResult {
    private int totalMaintenanceIng;
    private int totalWaitMaintenance;

    public int getTotalMaintenanceIng() {
        return totalMaintenanceIng;
    }

    public void setTotalMaintenanceIng(int totalMaintenanceIng) {
        this.totalMaintenanceIng = totalMaintenanceIng;
    }

    public int getTotalWaitMaintenance() {
        return totalWaitMaintenance;
    }

    public void setTotalWaitMaintenance(int totalWaitMaintenance) {
        this.totalWaitMaintenance = totalWaitMaintenance;
    }
}
