/*
 * Lets only the first caller of isLoginOut get false until finishLoginOut clears the flag; both
 * methods lock on one shared static Byte.
 */
package com.belnoria.xiaozhuge.data.api.interceptor;

/**
 * 其它登录退出控制器
 */
public class OtherLoginExitController {
    private static final Byte   LOCK       = 'l';
    private static       boolean isLoginOut;

    public static void finishLoginOut() {
        synchronized (LOCK) {
            isLoginOut = false;
        }
    }

    /**
     * Test-and-set: the first call sees false, sets the flag and returns false, and every later
     * call returns true until finishLoginOut; this method also locks on the class, which
     * finishLoginOut does not.
     */
    public synchronized static boolean isLoginOut() {
        synchronized (LOCK) {
            if (isLoginOut) {
                return true;
            } else {
                isLoginOut = true;
                return false;
            }
        }
    }
}
