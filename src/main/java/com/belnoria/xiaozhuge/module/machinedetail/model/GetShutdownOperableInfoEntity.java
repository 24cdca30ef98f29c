/*
 * Holds three boolean flags for die change, die test and first check, read through is-prefixed
 * getters. Each flag is false by default, so an entity whose setters never run reports all three
 * as false.
 */
package com.belnoria.xiaozhuge.module.machinedetail.model;

public class GetShutdownOperableInfoEntity {
    private boolean canDieChangeMold;
    private boolean canDieTestMold;
    private boolean canFirstCheck;

    public boolean isCanDieChangeMold() {
        return canDieChangeMold;
    }

    public boolean isCanDieTestMold() {
        return canDieTestMold;
    }

    public boolean isCanFirstCheck() {
        return canFirstCheck;
    }

    public void setCanDieChangeMold(boolean canDieChangeMold) {
        this.canDieChangeMold = canDieChangeMold;
    }

    public void setCanDieTestMold(boolean canDieTestMold) {
        this.canDieTestMold = canDieTestMold;
    }

    public void setCanFirstCheck(boolean canFirstCheck) {
        this.canFirstCheck = canFirstCheck;
    }
}
