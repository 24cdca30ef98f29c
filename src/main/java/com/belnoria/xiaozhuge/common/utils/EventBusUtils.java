/*
 * Every call goes to EventBus.getDefault(), so all callers share one bus. The safe variants check
 * isRegistered first, so a screen can call register or unregister more than once without EventBus
 * rejecting the duplicate.
 */
package com.belnoria.xiaozhuge.common.utils;

/**
 * 避免重复注册导致的问题
 *
 */

public class EventBusUtils {

    public static void postEvent(Object o) {
        org.greenrobot.eventbus.EventBus.getDefault().post(o);
    }

    /**
     * register runs only when isRegistered(o) returns false; unregisterSafely calls unregister only
     * when isRegistered(o) returns true.
     */
    public static void registerSafely(Object o) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (eventBus.isRegistered(o)) {
            return;
        }

        eventBus.register(o);
    }

    public static void unregisterSafely(Object o) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!eventBus.isRegistered(o)) {
            return;
        }

        eventBus.unregister(o);
    }
}
