// Stand-in for ObjectBox's Box: the objects of one entity class, in memory, in id order; an
// object put without an id gets the next one.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Box<T> {

    private final EntityInfo<T> info;
    private final Map<Long, T> objects = new TreeMap<>();
    private long lastId;

    Box(EntityInfo<T> info) {
        this.info = info;
    }

    @SafeVarargs
    public final synchronized void put(T... entities) {
        for (T entity : entities) {
            long id = info.getId(entity);
            if (id == 0) {
                id = ++lastId;
                info.setId(entity, id);
            } else {
                lastId = Math.max(lastId, id);
            }
            objects.put(id, entity);
        }
    }

    @SafeVarargs
    public final synchronized void remove(T... entities) {
        for (T entity : entities) {
            objects.remove(info.getId(entity));
        }
    }

    public synchronized void removeAll() {
        objects.clear();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public synchronized List<T> all() {
        return new ArrayList<>(objects.values());
    }
}
