/*
 * Adds an address string to a Response with an Object payload.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetCommunityAddressResult extends Response<Object> {
    private String address;

    public String getAddress() {
        return address;
    }
}
