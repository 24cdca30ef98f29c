/*
 * Provides a single shared instance through getInstance, and the private constructor keeps any
 * other instance from being made outside this class.
 */
package com.belnoria.xiaozhuge.data.api.entity;

/**
 * 令牌无效事件
 */
public class TokenInvalidEvent {
    private TokenInvalidEvent() {
    }

    public static TokenInvalidEvent getInstance() {
        return Inner.get();
    }

    // 静态内部类持有单例，首次访问时才初始化
    private static class Inner {
        private static final TokenInvalidEvent instance = new TokenInvalidEvent();

        static TokenInvalidEvent get() {
            return instance;
        }
    }
}
