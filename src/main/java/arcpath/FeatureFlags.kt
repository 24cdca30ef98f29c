package arcpath

/**
 * Runtime toggle, disabled by default.
 */
var enableNormMetadataInToken: Boolean = false
