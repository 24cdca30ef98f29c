/*
 * Subclasses the base log interceptor and, in its constructor, registers eight API interface
 * classes with it, each call chained on the object the previous one returns.
 */
package com.belnoria.xiaozhuge.data.api.interceptor;

import com.belnoria.xiaozhuge.data.api.Api1;
import com.belnoria.xiaozhuge.data.api.Api2;
import com.belnoria.xiaozhuge.data.api.Api3;
import com.belnoria.xiaozhuge.data.api.AssembleApi;
import com.belnoria.xiaozhuge.data.api.AssembleByCncApi;
import com.belnoria.xiaozhuge.data.api.CncApi;
import com.belnoria.xiaozhuge.data.api.FactoryApi;
import com.belnoria.xiaozhuge.data.api.RegisterApi;

public class LogInterceptor extends com.belnoria.base.net.interceptor.LogInterceptor {
    public LogInterceptor() {
        registerApi(Api1.class).registerApi(Api2.class).registerApi(Api3.class)
                .registerApi(CncApi.class).registerApi(AssembleByCncApi.class)
                .registerApi(AssembleApi.class).registerApi(FactoryApi.class)
                .registerApi(RegisterApi.class);
    }
}
