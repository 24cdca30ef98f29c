/*
 * Adds a nodeId string to a Response with an Object payload.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class AddBomChildResult extends Response<Object> {
    private String nodeId;

    public String getNodeId() {
        return nodeId;
    }
}
