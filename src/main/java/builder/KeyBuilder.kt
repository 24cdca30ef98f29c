package builder

/**
 * Builds a key (a bucket name, a cache key) each time it is asked; GlobalParamUtils hands it to
 * OSS and DataCacheUtils, which take it as a plain function.
 */
typealias KeyBuilder<T> = () -> T
