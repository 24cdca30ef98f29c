// Stand-in for ObjectBox's BoxStoreBuilder, under the names the callers use: a = androidContext,
// b = baseDirectory, l = name, c = build. The in-memory store keeps nothing on disk, so the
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

    public BoxStoreBuilder a(Object context) {
        return this;
    }

    public BoxStoreBuilder b(File baseDirectory) {
        return this;
    }

    public BoxStoreBuilder l(String name) {
        return this;
    }

    public BoxStore c() {
        return new BoxStore(entities);
    }
}
