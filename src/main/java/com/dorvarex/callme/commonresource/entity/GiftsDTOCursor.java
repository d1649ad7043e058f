/*
 * Stores GiftsDTO objects with a single native collect call that carries its two integer
 * properties, keyed by the property ids from GiftsDTO_. The id that call returns is written back
 * into the object.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class GiftsDTOCursor extends Cursor<GiftsDTO> {
    private static final GiftsDTO_.GiftsDTOIdGetter idGetter = GiftsDTO_.__ID_GETTER;

    private final static int __ID_propId = GiftsDTO_.propId.id;
    private final static int __ID_count = GiftsDTO_.count.id;

    public GiftsDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GiftsDTO_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GiftsDTO entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any @{@link io.objectbox.annotation.Id @Id} property with
     * the new ID.
     *
     * @return The ID of the object within its database table.
     */
    @Override
    public final long put(GiftsDTO entity) {
        Integer propId = entity.getPropId();
        // A null propId gets the slot id 0, so collect skips it.
        int __id2 = propId != null ? __ID_propId : 0;

        // The ternary sends the value 0 when propId is null, so a null Integer is never unboxed.
        // Flag 3 makes this the first and final call. count is primitive and always written. A
        // primitive id of 0 makes the store assign a new id. The trailing zeros fill unused slots.
        long __assignedId = collect004000(cursor, entity.getId(), 3,
                __id2, __id2 != 0 ? propId : 0, __ID_count, entity.getCount(), 0, 0, 0, 0);
        // Writing the id back turns later puts of this object into updates.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<GiftsDTO> {
        @Override
        public Cursor<GiftsDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GiftsDTOCursor(tx, cursor, boxStore);
        }
    }
}
