// Stand-in for ObjectBox's BoxStore, which is not served here (its native library does not load on
// every machine). This one keeps the boxes in memory, for the life of the process. It gives
// each entity class its box (boxFor).
package io.objectbox;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoxStore {

    private final Map<Class<?>, Box<?>> boxes = new LinkedHashMap<>();

    BoxStore(Iterable<EntityInfo<?>> entities) {
        for (EntityInfo<?> info : entities) {
            boxes.put(info.getEntityClass(), new Box<>(info));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        }
        return box;
    }

    public boolean removeAllObjects() {
        for (Box<?> box : boxes.values()) {
            box.removeAll();
        }
        return true;
    }
}
