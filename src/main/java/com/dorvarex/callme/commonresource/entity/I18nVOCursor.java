/*
 * Stores I18nVO objects by passing its two nullable strings, under the property ids from I18nVO_,
 * to one native collect call of the base Cursor. The id that call returns is written back into the
 * object. A null id is sent as 0 so the store treats the object as new.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class I18nVOCursor extends Cursor<I18nVO> {
    private static final I18nVO_.I18nVOIdGetter idGetter = I18nVO_.__ID_GETTER;

    private final static int __ID_key = I18nVO_.key.id;
    private final static int __ID_i18n = I18nVO_.i18n.id;

    public I18nVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, I18nVO_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(I18nVO entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any @{@link io.objectbox.annotation.Id @Id} property with
     * the new ID.
     *
     * @return The ID of the object within its database table.
     */
    @Override
    public final long put(I18nVO entity) {
        String key = entity.getKey();
        // A property id of 0 makes collect skip the slot, so null strings are left unset.
        int __id2 = key != null ? __ID_key : 0;
        String i18n = entity.getI18n();
        int __id3 = i18n != null ? __ID_i18n : 0;

        // The id is a boxed Long, and null becomes 0, which requests a new id.
        Long id = entity.getId();
        // Flag 3 marks a single call that both opens and completes the record. Only the first two
        // string slots are used, and every other slot is zero.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3,
                __id2, key, __id3, i18n, 0, null, 0, null, 
                0, 0, 0, 0, 0, 0, 0, 
                0, 0, 0, 0, 0, 0, 0, 
                0, 0);
        // Storing the id back makes a repeated put update this record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<I18nVO> {
        @Override
        public Cursor<I18nVO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new I18nVOCursor(tx, cursor, boxStore);
        }
    }
}
