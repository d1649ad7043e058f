/*
 * Stores TranslatedBean objects by sending uuid and translatedText, under the property ids from
 * TranslatedBean_, to one native collect call of the base Cursor. The returned id is then set on
 * the object. The id is a primitive long, so 0 is what marks an object as new.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class TranslatedBeanCursor extends Cursor<TranslatedBean> {
    /**
     * Shared getter that reads the primitive id.
     */
    private static final TranslatedBean_.TranslatedBeanIdGetter idGetter = TranslatedBean_.__ID_GETTER;

    private final static int __ID_uuid = TranslatedBean_.uuid.id;
    private final static int __ID_translatedText = TranslatedBean_.translatedText.id;

    public TranslatedBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TranslatedBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TranslatedBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any @{@link io.objectbox.annotation.Id @Id} property with
     * the new ID.
     *
     * @return The ID of the object within its database table.
     */
    @Override
    public final long put(TranslatedBean entity) {
        String uuid = entity.getUuid();
        // A property id of 0 makes collect skip the slot, so a null uuid or translatedText is not
        // stored.
        int __id2 = uuid != null ? __ID_uuid : 0;
        String translatedText = entity.getTranslatedText();
        int __id3 = translatedText != null ? __ID_translatedText : 0;

        // Flag 3 makes this single call both open and complete the record. An id of 0 lets the
        // store assign one. Only two string slots are filled, and the zeros cover every other
        // slot.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, uuid, __id3, translatedText, 0, null, 0, null, 
                0, 0, 0, 0, 0, 0, 0, 
                0, 0, 0, 0, 0, 0, 0, 
                0, 0);
        // The returned id is written back so that a later put updates this record instead of
        // inserting another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<TranslatedBean> {
        @Override
        public Cursor<TranslatedBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TranslatedBeanCursor(tx, cursor, boxStore);
        }
    }
}
