/*
 * Adds a success check and a typed metadata copy to the base network response.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class Response<T> extends com.belnoria.base.net.response.Response<T> {

    public boolean isValid() {
        // Success means the code is "1" or "10000"; null fails.
        return "1".equals(getCode()) || "10000".equals(getCode());
    }

    @Override
    public <N> Response<N> copy() {
        // Copies metadata only; no payload is carried over.
        Response<N> response = new Response<>();
        response.setMsg(getMsg());
        response.setCode(getCode());
        response.setCurrentPage(getCurrentPage());
        response.setGeneralPage(getGeneralPage());
        response.setUpdateTime(getUpdateTime());
        return response;
    }
}
