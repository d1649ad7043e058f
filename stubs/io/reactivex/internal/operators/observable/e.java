// Stand-in for the maker's patched RxJava helper (not in stock RxJava): finds the event class behind a ObservableFilter.
package io.reactivex.internal.operators.observable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * {@code a(observer)}: follows the observer's fields down the subscriber chain to the first
 * ObservableFilter stage and returns the Class held by its predicate (the event type a bus observer
 * filters on); null when there is none.
 */
public final class e {
    private static final String FILTER_STAGE = "io.reactivex.internal.operators.observable.ObservableFilter$";

    private e() {
    }

    public static Class<?> a(Object observer) {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayDeque<Object[]> queue = new ArrayDeque<>();
        queue.add(new Object[]{observer, 0});
        while (!queue.isEmpty()) {
            Object[] item = queue.poll();
            Object o = item[0];
            int depth = (Integer) item[1];
            if (o == null || !seen.add(o)) continue;
            if (o.getClass().getName().startsWith(FILTER_STAGE)) {
                Class<?> c = classIn(field(o, "filter"));
                if (c != null) return c;
            }
            if (depth >= 8) continue;
            for (Class<?> k = o.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                    try {
                        f.setAccessible(true);
                        Object v = f.get(o);
                        if (v != null && !(v instanceof Class) && !v.getClass().getName().startsWith("java.")) {
                            queue.add(new Object[]{v, depth + 1});
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    private static Object field(Object o, String name) {
        for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** The first Class-typed value among the predicate's own fields. */
    private static Class<?> classIn(Object predicate) {
        if (predicate == null) return null;
        for (Class<?> k = predicate.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType() != Class.class) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(predicate);
                    if (v != null) return (Class<?>) v;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
