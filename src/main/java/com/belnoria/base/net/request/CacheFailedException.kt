/*
 * Signals a cache miss or failed cache read where a cached response was required.
 */
package com.belnoria.base.net.request

class CacheFailedException @JvmOverloads constructor(
    msg: String = "cache data get/set failed",
) : Exception(msg)
