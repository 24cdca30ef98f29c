// Stand-in for the DataCacheEntity_ class that ObjectBox's annotation processor generates: the
// entity's id and the properties the cache queries by.
package com.belnoria.base.cache;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class DataCacheEntity_ implements EntityInfo<DataCacheEntity> {

    public static final DataCacheEntity_ __INSTANCE = new DataCacheEntity_();

    public static final Property<DataCacheEntity> key = new Property<>("key", DataCacheEntity::getKey);
    public static final Property<DataCacheEntity> lastAccess = new Property<>("lastAccess", DataCacheEntity::getLastAccess);
    public static final Property<DataCacheEntity> updateTime = new Property<>("updateTime", DataCacheEntity::getUpdateTime);

    @Override
    public Class<DataCacheEntity> getEntityClass() {
        return DataCacheEntity.class;
    }

    @Override
    public long getId(DataCacheEntity entity) {
        return entity.getId();
    }

    @Override
    public void setId(DataCacheEntity entity, long id) {
        entity.setId(id);
    }
}
