package com.belnoria.xiaozhuge.start;

import java.lang.reflect.Method;

/**
 * The app's own settings that the runs set before the launcher starts. They are reached by name
 * so that the runs compile while the app's classes join the build part by part.
 */
final class AppSetting {

    /** The test-mode chooser's entry for the native screens (RouteUtils). */
    static final String NATIVE_ROUTE = "跳转原生";

    private AppSetting() {
    }

    /**
     * Test mode on (its server list, test_server.json, names the stand-in's port) and the selected
     * factory server set to the stand-in (SwitchServerUtils.getServerIp reads it).
     */
    static void pointAt(String url) throws ReflectiveOperationException {
        Class<?> settings = Class.forName("com.belnoria.xiaozhuge.common.utils.UserUtils");
        Method testMode = settings.getMethod("setTestMode", boolean.class);
        testMode.invoke(null, true);
        Method factoryIp = settings.getMethod("setSelectedFactoryIp", String.class);
        factoryIp.invoke(null, url);
    }
}
