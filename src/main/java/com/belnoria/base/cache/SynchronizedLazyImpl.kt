/*
 * Lazily computes a value once, using double-checked locking: a volatile read without the lock,
 * then a second check inside synchronized(this) before running the initializer.
 */
package com.belnoria.base.cache

import java.io.Serializable

private class SynchronizedLazyImpl<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: () -> T = initializer
    @Volatile
    private var _value: Any? = null
    private val lock = this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== null) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== null) {
                    @Suppress("UNCHECKED_CAST")
                    _v2 as T
                } else {
                    val typedValue = initializer()
                    _value = typedValue
                    typedValue
                }
            }
        }

    /**
     * A null result counts as uninitialized, so an initializer that returns null runs again on
     * every access.
     */
    override fun isInitialized(): Boolean = _value !== null
    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
