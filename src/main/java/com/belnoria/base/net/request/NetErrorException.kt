/*
 * Signals a network failure; buildErrorResponse produces it when no more specific case matches.
 */
package com.belnoria.base.net.request

class NetErrorException @JvmOverloads constructor(
    msg: String = "net error",
) : Exception(msg)
