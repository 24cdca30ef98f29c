/*
 * Property delegate: until a value is assigned, every read calls initializer afresh without
 * storing its result; after that, reads return the stored value.
 */
package arcpath

import kotlin.reflect.KProperty

class ValueDelegate<T>(private val initializer: () -> T) {
    private var cache : T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (this.cache == null) {
            return initializer()
        }

        return this.cache!!
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.cache = value
    }
}
