package com.belnoria.base.net.response;

/**
 * 网络响应工具类
 */
public final class ResponseUtils {
}
