package com.belnoria.base.net.request

import kotlin.jvm.JvmOverloads

/**
 * 主要用来存放服务器返回数据的错误提示信息
 */
class ResponseErrorException @JvmOverloads constructor(msg: String = "response error") : Exception(msg)
