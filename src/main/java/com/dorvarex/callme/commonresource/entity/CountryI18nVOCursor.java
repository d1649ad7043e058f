/*
 * Stores CountryI18nVO objects by passing its three strings and its forceIcon flag, under the
 * property ids from CountryI18nVO_, to one native collect call of the base Cursor. The id that
 * call returns is then written back into the object. Objects with a null id are treated as new.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CountryI18nVOCursor extends Cursor<CountryI18nVO> {
    /**
     * Shared getter that maps a null id to 0.
     */
    private static final CountryI18nVO_.CountryI18nVOIdGetter idGetter = CountryI18nVO_.__ID_GETTER;

    private final static int __ID_i18n = CountryI18nVO_.i18n.id;
    private final static int __ID_key = CountryI18nVO_.key.id;
    private final static int __ID_forceIcon = CountryI18nVO_.forceIcon.id;
    private final static int __ID_icon = CountryI18nVO_.icon.id;

    public CountryI18nVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CountryI18nVO_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CountryI18nVO entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any @{@link io.objectbox.annotation.Id @Id} property with
     * the new ID.
     *
     * @return The ID of the object within its database table.
     */
    @Override
    public final long put(CountryI18nVO entity) {
        String i18n = entity.getI18n();
        // An id of 0 makes collect skip the slot, so a null string stays unset rather than being
        // stored.
        int __id1 = i18n != null ? __ID_i18n : 0;
        String key = entity.getKey();
        int __id2 = key != null ? __ID_key : 0;
        String icon = entity.getIcon();
        int __id5 = icon != null ? __ID_icon : 0;

        // The id is a boxed Long. A null id is sent as 0, which asks the store to assign a new id.
        Long id = entity.getId();
        // Flag 3 marks this as both the first and the completing call, because every value fits
        // into one collect. forceIcon is primitive and is always written, as 1 or 0.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3,
                __id1, i18n, __id2, key, __id5, icon, 0, null, 
                __ID_forceIcon, (entity.getForceIcon() ? 1 : 0), 0, 0, 0, 0, 0, 
                0, 0, 0, 0, 0, 0, 0, 
                0, 0);
        // Setting the id lets a later put of this object update the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<CountryI18nVO> {
        @Override
        public Cursor<CountryI18nVO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CountryI18nVOCursor(tx, cursor, boxStore);
        }
    }
}
