// Stand-in for ObjectBox's EntityInfo (what the generated Entity_ classes describe): here only the
// entity class and how to read and set its @Id.
package io.objectbox;

public interface EntityInfo<T> {

    Class<T> getEntityClass();

    long getId(T entity);

    void setId(T entity, long id);
}
