/*
 * Adds the ruleId string to a Response with an Object payload.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class AddMachineAlertRuleResult extends Response<Object> {
    private String ruleId;

    public String getRuleId() {
        return ruleId;
    }
}
