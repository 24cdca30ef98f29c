package com.belnoria.xiaozhuge.common.utils;

/**
 * 避免重复注册导致的问题
 *
 */

public class EventBusUtils {

    public static void postEvent(Object o) {
        kj.c_2.c().l(o);
    }

    /**
     * p runs only when j(o) returns false; unregisterSafely calls r only when j(o) returns true.
     */
    public static void registerSafely(Object o) {
        kj.c_2 eventBus = kj.c_2.c();
        if (eventBus.j(o)) {
            return;
        }

        eventBus.p(o);
    }

    public static void unregisterSafely(Object o) {
        kj.c_2 eventBus = kj.c_2.c();
        if (!eventBus.j(o)) {
            return;
        }

        eventBus.r(o);
    }
}
