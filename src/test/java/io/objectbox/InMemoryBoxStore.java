package io.objectbox;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test stand-in for ObjectBox's native database engine on machines for which its native library is not served
 * (objectbox-linux is Linux x86-64 only): a store whose boxes keep each entity's objects in memory, by id.
 * It holds just what the app calls (boxFor, and the box and query calls of {@link MemoryBox}).
 */
public final class InMemoryBoxStore {
    private InMemoryBoxStore() {
    }

    /** A store with a box for each entity of the model that the builder was made from. */
    public static BoxStore open(BoxStoreBuilder builder) throws ReflectiveOperationException {
        BoxStore store = allocate(BoxStore.class); // its constructor would open the native store
        Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
        for (EntityInfo<?> info : builder.entityInfoList) {
            infos.put(info.getEntityClass(), info);
        }
        set(store, "propertiesByClass", infos);
        Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
        set(store, "boxes", boxes);
        for (EntityInfo<?> info : infos.values()) {
            boxes.put(info.getEntityClass(), new MemoryBox<>(store, info));
        }
        return store;
    }

    /** An instance of type made without running a constructor. */
    public static <T> T allocate(Class<T> type) throws ReflectiveOperationException {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = BoxStore.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
