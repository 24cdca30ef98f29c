// Stand-in for ObjectBox's Property: one field of an entity, read through a getter.
package io.objectbox;

public class Property<T> {

    public interface Getter<T> {
        Object get(T entity);
    }

    public final String name;
    private final Getter<T> getter;

    public Property(String name, Getter<T> getter) {
        this.name = name;
        this.getter = getter;
    }

    public Object valueOf(T entity) {
        return getter.get(entity);
    }
}
