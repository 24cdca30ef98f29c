// Stand-in for ObjectBox's BoxStoreBuilder. The in-memory store keeps nothing on disk, so the
// context, folder and name are only taken.
package io.objectbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {

    private final List<EntityInfo<?>> entities = new ArrayList<>();

    public BoxStoreBuilder entity(EntityInfo<?> info) {
        entities.add(info);
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStoreBuilder baseDirectory(File baseDirectory) {
        return this;
    }

    public BoxStoreBuilder name(String name) {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(entities);
    }
}
