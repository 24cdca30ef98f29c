// Stand-in for ObjectBox's Query: find, findFirst, and remove (gives the number removed).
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

    public List<T> find() {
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

    public T findFirst() {
        List<T> result = find();
        return result.isEmpty() ? null : result.get(0);
    }

    @SuppressWarnings("unchecked")
    public long remove() {
        List<T> result = find();
        box.remove((T[]) result.toArray());
        return result.size();
    }

    /**
     * Does nothing in this stub, unlike ObjectBox, where close frees the query's native resources.
     */
    @Override
    public void close() {
    }
}
