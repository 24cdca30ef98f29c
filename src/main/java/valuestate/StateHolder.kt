/*
 * Open holder of a fixed width, a free-form tag and an enabled flag that starts true.
 */
package valuestate

open class StateHolder @JvmOverloads constructor(
    val width: Float
) {
    var tag: Any? = null
    var enabled: Boolean = true
}
