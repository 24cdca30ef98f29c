// Stand-in for the MyObjectBox class that ObjectBox's annotation processor generates: a store
// builder that knows the cache's one entity.
package com.belnoria.base.cache;

import io.objectbox.BoxStoreBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        return new BoxStoreBuilder().entity(DataCacheEntity_.__INSTANCE);
    }
}
