/*
 * Wraps one IWXAPI instance, built from the application context, as a lazily created process-wide
 * singleton that registers the app id with WeChat once, in its constructor. Most interface methods
 * pass straight through to the wrapped instance. The two public registerApp overloads return false
 * without reaching it, so the shown code registers only through ensureRegistered. Callers get the
 * shared object through getInstance.
 */
package com.belnoria.xiaozhuge.wxapi;

import android.content.Intent;

import com.belnoria.xiaozhuge.GFApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

/**
 * 微信API的单例包装，创建时向微信注册应用。
 */
@SuppressWarnings("deprecation")
class WXApiWrapper implements IWXAPI {

    private final IWXAPI api;
    /**
     * Holds the result of the SDK's registerApp. It stays false if WeChat refused the
     * registration.
     */
    private boolean registered;

    private WXApiWrapper() {
        this.api = WXAPIFactory.createWXAPI(GFApplication.getContext(), "YOUR_WECHAT_APP_ID");
        // The field is still false here, so ensureRegistered skips its early return and calls the
        // SDK's registerApp exactly once during construction.
        this.registered = ensureRegistered();
    }

    static WXApiWrapper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns the cached true without calling the SDK again. After a refused registration, a later
     * call would try again.
     */
    private boolean ensureRegistered() {
        if (registered) {
            return true;
        }
        registered = api.registerApp("YOUR_WECHAT_APP_ID");
        return registered;
    }

    @Override
    @Deprecated
    public boolean registerApp(String s) {
        return false;
    }

    @Override
    @Deprecated
    public boolean registerApp(String s, long l) {
        return false;
    }

    @Override
    public void unregisterApp() {
        if (!registered) {
            api.unregisterApp();
        }
    }

    @Override
    public void setLogImpl(ILog iLog) {
        api.setLogImpl(iLog);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler iWXAPIEventHandler) {
        return api.handleIntent(intent, iWXAPIEventHandler);
    }

    @Override
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    @Override
    public int getWXAppSupportAPI() {
        return api.getWXAppSupportAPI();
    }

    @Override
    public boolean openWXApp() {
        return api.openWXApp();
    }

    @Override
    public boolean sendReq(BaseReq baseReq) {
        return api.sendReq(baseReq);
    }

    @Override
    public boolean sendResp(BaseResp baseResp) {
        return api.sendResp(baseResp);
    }

    @Override
    public void detach() {
        api.detach();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, through JVM class
     * initialization, which is lazy and thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final WXApiWrapper INSTANCE = new WXApiWrapper();

        static WXApiWrapper getInstance() {
            return INSTANCE;
        }
    }
}
