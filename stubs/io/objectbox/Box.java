// Stand-in for ObjectBox's Box: the objects of one entity class, in memory, in id order. Members
// under the names the callers use: m = put (a new object gets the next id), r = remove,
// n = query, s = removeAll.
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
    public final synchronized void m(T... entities) {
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
    public final synchronized void r(T... entities) {
        for (T entity : entities) {
            objects.remove(info.getId(entity));
        }
    }

    public synchronized void s() {
        objects.clear();
    }

    public QueryBuilder<T> n() {
        return new QueryBuilder<>(this);
    }

    public synchronized List<T> all() {
        return new ArrayList<>(objects.values());
    }
}
