/*
 * Filters an in-memory list in place of a native query. of and build create instances through
 * InMemoryBoxStore.allocate, skipping constructors, and set the list fields directly. Each equal
 * call narrows candidates to the objects whose field, named by the property, holds an equal
 * string, so chained conditions combine as AND. build hands the remaining list to a MemoryQuery,
 * whose findFirst and find read it.
 */
package io.objectbox.query;

import io.objectbox.InMemoryBoxStore;
import io.objectbox.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A query of a box of io.objectbox.InMemoryBoxStore: each condition keeps the objects that meet it. */
public class MemoryQueryBuilder<T> extends QueryBuilder<T> {
    private List<T> candidates;

    private MemoryQueryBuilder() {
        super(null, 0, null); // never run: instances are allocated, as the real constructor opens a native query
    }

    public static <T> QueryBuilder<T> of(List<T> objects) {
        try {
            @SuppressWarnings("unchecked")
            MemoryQueryBuilder<T> builder = InMemoryBoxStore.allocate(MemoryQueryBuilder.class);
            builder.candidates = objects;
            return builder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public QueryBuilder<T> equal(Property<T> property, String value) {
        List<T> kept = new ArrayList<>();
        for (T object : candidates) {
            try {
                // The field is looked up on each object's runtime class by the property's name, so
                // it must be declared on that class itself.
                Field field = object.getClass().getDeclaredField(property.name);
                field.setAccessible(true);
                // Calling value.equals drops objects whose field is null; a null value argument
                // throws NullPointerException instead.
                if (value.equals(field.get(object))) {
                    kept.add(object);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // candidates is replaced rather than edited, so the list passed to of stays intact.
        candidates = kept;
        return this;
    }

    @Override
    public Query<T> build() {
        try {
            @SuppressWarnings("unchecked")
            MemoryQuery<T> query = InMemoryBoxStore.allocate(MemoryQuery.class);
            // The query shares the candidates list; find hands out a fresh copy on each call.
            query.results = candidates;
            return query;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Nothing is opened by this builder, so close has nothing to release.
     */
    @Override
    public synchronized void close() {
    }

    static class MemoryQuery<T> extends Query<T> {
        private List<T> results;

        private MemoryQuery() {
            super(null, 0, null, null, null); // never run: instances are allocated
        }

        @Override
        public T findFirst() {
            // Returns null when nothing met the conditions; otherwise it returns the
            // earliest-inserted match.
            return results.isEmpty() ? null : results.get(0);
        }

        @Override
        public List<T> find() {
            return new ArrayList<>(results);
        }

        @Override
        public synchronized void close() {
        }
    }
}
