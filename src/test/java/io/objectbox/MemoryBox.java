/*
 * Keeps one entity type's objects in a LinkedHashMap keyed by id, so getAll and queries list them
 * in first-insertion order. put reads the id through the EntityInfo's id getter. An id of 0 gets
 * lastId + 1, written back into the entity by reflection, and lastId tracks the highest id seen so
 * a generated id is above every stored one. The single-object methods lock the box, and query
 * works from a getAll snapshot.
 */
package io.objectbox;

import io.objectbox.query.MemoryQueryBuilder;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A box of {@link InMemoryBoxStore}: the entity's objects by id; a new object (id 0) gets the next id. */
final class MemoryBox<T> extends Box<T> {
    private final Map<Long, T> objects = new LinkedHashMap<>();
    private final EntityInfo<T> info;
    private final Field idField;
    private long lastId;

    MemoryBox(BoxStore store, EntityInfo<T> info) throws NoSuchFieldException {
        super(store, info.getEntityClass());
        this.info = info;
        // getDeclaredField searches only the entity class's own fields, under the id property's
        // name. setAccessible lets put write the field even when it is private.
        idField = info.getEntityClass().getDeclaredField(info.getIdProperty().name);
        idField.setAccessible(true);
    }

    @Override
    public synchronized T get(long id) {
        return objects.get(id);
    }

    @Override
    public synchronized List<T> getAll() {
        return new ArrayList<>(objects.values());
    }

    @Override
    public synchronized long count() {
        return objects.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return objects.isEmpty();
    }

    @Override
    public synchronized long put(T entity) {
        long id = info.getIdGetter().getId(entity);
        // Example: with ids 3 and 5 stored, lastId is 5, so a new entity gets 6, and that id is
        // written into its id field.
        if (id == 0) {
            id = lastId + 1;
            try {
                // A primitive long field needs setLong, while a boxed Long field takes the
                // autoboxed id through set.
                if (idField.getType() == long.class) {
                    idField.setLong(entity, id);
                } else {
                    idField.set(entity, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Math.max keeps lastId at the highest id, even when an entity arrives with an explicit id
        // below it.
        lastId = Math.max(lastId, id);
        objects.put(id, entity);
        return id;
    }

    @Override
    public void put(Collection<T> entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    @Override
    public synchronized boolean remove(long id) {
        return objects.remove(id) != null;
    }

    @Override
    public boolean remove(T entity) {
        return remove(info.getIdGetter().getId(entity));
    }

    @Override
    public synchronized void removeAll() {
        objects.clear();
    }

    @Override
    public QueryBuilder<T> query() {
        // The query filters a copy of the current objects, so later puts and removes do not change
        // it.
        return MemoryQueryBuilder.of(getAll());
    }
}
