package arcpath

object FeatureFlags {
    /**
     * Runtime toggle, disabled by default.
     */
    var enabled: Boolean = false

    val isEnabled: Boolean get() = enabled

    @JvmName("isEnabledNow")
    fun isEnabled() = enabled
}
