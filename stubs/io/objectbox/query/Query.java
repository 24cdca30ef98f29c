// Stand-in for ObjectBox's Query, under the names the callers use: r = findFirst, q = find,
// E = remove (gives the number removed).
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query<T> implements AutoCloseable {

    private final Box<T> box;
    private final Predicate<T> filter;
    private final Comparator<T> order;

    Query(Box<T> box, Predicate<T> filter, Comparator<T> order) {
        this.box = box;
        this.filter = filter;
        this.order = order;
    }

    public List<T> q() {
        List<T> result = new ArrayList<>();
        for (T entity : box.all()) {
            if (filter.test(entity)) {
                result.add(entity);
            }
        }
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    public T r() {
        List<T> result = q();
        return result.isEmpty() ? null : result.get(0);
    }

    @SuppressWarnings("unchecked")
    public long E() {
        List<T> result = q();
        box.r((T[]) result.toArray());
        return result.size();
    }

    @Override
    public void close() {
    }
}
