/*
 * Holds two integer totals, one for maintenance in progress and one for maintenance waiting. Both
 * default to 0 until set.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

public class MoldMaintenanceTotalCountResult {

    private int totalMaintenanceIng;
    private int totalWaitMaintenance;

    public int getTotalMaintenanceIng() {
        return totalMaintenanceIng;
    }

    public int getTotalWaitMaintenance() {
        return totalWaitMaintenance;
    }

    public void setTotalMaintenanceIng(int totalMaintenanceIng) {
        this.totalMaintenanceIng = totalMaintenanceIng;
    }

    public void setTotalWaitMaintenance(int totalWaitMaintenance) {
        this.totalWaitMaintenance = totalWaitMaintenance;
    }
}
