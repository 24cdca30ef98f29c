// Stand-in for ObjectBox's QueryBuilder: equal (string), lessOrEqual (long), order (ascending,
// later calls break ties), build.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Comparator;
import java.util.function.Predicate;

public class QueryBuilder<T> {

    public enum StringOrder {
        CASE_INSENSITIVE, CASE_SENSITIVE
    }

    private final Box<T> box;
    private Predicate<T> filter = entity -> true;
    private Comparator<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder stringOrder) {
        filter = filter.and(entity -> {
            Object v = property.valueOf(entity);
            if (v == null || value == null) {
                return v == value;
            }
            return stringOrder == StringOrder.CASE_SENSITIVE ? v.toString().equals(value)
                    : v.toString().equalsIgnoreCase(value);
        });
        return this;
    }

    public QueryBuilder<T> lessOrEqual(Property<T> property, long value) {
        filter = filter.and(entity -> {
            Object v = property.valueOf(entity);
            return v instanceof Number && ((Number) v).longValue() <= value;
        });
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> order(Property<T> property) {
        Comparator<T> next = Comparator.comparing(entity -> (Comparable) property.valueOf(entity),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    /**
     * Unlike ObjectBox, whose build closes the builder so that any later call on it throws, this
     * stub leaves the builder open for more calls.
     */
    public Query<T> build() {
        return new Query<>(box, filter, order);
    }
}
