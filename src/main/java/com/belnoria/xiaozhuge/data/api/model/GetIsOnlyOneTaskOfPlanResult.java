/*
 * Holds one boolean flag, read through isOnlyOne and written through setOnlyOne, which is false by
 * default.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetIsOnlyOneTaskOfPlanResult {
    private boolean isOnlyOne;

    public boolean isOnlyOne() {
        return isOnlyOne;
    }

    public void setOnlyOne(boolean onlyOne) {
        isOnlyOne = onlyOne;
    }
}
