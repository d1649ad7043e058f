/*
 * Writes ContactBean objects into the ObjectBox store. It passes each persisted property, keyed by
 * the numeric property ids that ContactBean_ declares, to the native collect calls of the base
 * Cursor. The five string properties are more than one collect call takes, so put spreads a single
 * object over two calls that the native side joins into one record. Instances are made only
 * through the nested Factory, which ContactBean_ exposes as its cursor factory.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class ContactBeanCursor extends Cursor<ContactBean> {
    /**
     * Shared id getter, which reads uid, the id property of this entity.
     */
    private static final ContactBean_.ContactBeanIdGetter idGetter = ContactBean_.__ID_GETTER;

    /**
     * Property ids are copied from ContactBean_, and put passes them so the native side knows
     * which property each value belongs to.
     */
    private final static int __ID_type = ContactBean_.type.id;
    private final static int __ID_nickname = ContactBean_.nickname.id;
    private final static int __ID_sex = ContactBean_.sex.id;
    private final static int __ID_avatar = ContactBean_.avatar.id;
    private final static int __ID_age = ContactBean_.age.id;
    private final static int __ID_region = ContactBean_.region.id;
    private final static int __ID_regionIcon = ContactBean_.regionIcon.id;
    private final static int __ID_officialUser = ContactBean_.officialUser.id;
    private final static int __ID_indexStr = ContactBean_.indexStr.id;

    public ContactBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ContactBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ContactBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any @{@link io.objectbox.annotation.Id @Id} property with
     * the new ID.
     *
     * @return The ID of the object within its database table.
     */
    @Override
    public final long put(ContactBean entity) {
        String nickname = entity.getNickname();
        // A property id of 0 tells collect to skip that slot, so a null nickname is left unset
        // instead of stored. The same holds for every nullable field below.
        int __id3 = nickname != null ? __ID_nickname : 0;
        String avatar = entity.getAvatar();
        int __id5 = avatar != null ? __ID_avatar : 0;
        String region = entity.getRegion();
        int __id7 = region != null ? __ID_region : 0;
        String regionIcon = entity.getRegionIcon();
        int __id8 = regionIcon != null ? __ID_regionIcon : 0;

        // Flag 1 with key 0 opens a put that spans several calls, and this call carries only
        // strings.
        collect400000(cursor, 0, 1,
                __id3, nickname, __id5, avatar, __id7, region, __id8, regionIcon);

        String indexStr = entity.getIndexStr();
        int __id9 = indexStr != null ? __ID_indexStr : 0;
        Integer sex = entity.getSex();
        int __id4 = sex != null ? __ID_sex : 0;
        Integer age = entity.getAge();
        int __id6 = age != null ? __ID_age : 0;
        Byte type = entity.getType();
        int __id2 = type != null ? __ID_type : 0;

        // Flag 2 completes the record opened above and passes uid as the key, where 0 makes the
        // store assign a fresh id. Unused slots are sent as id 0 with empty values. officialUser
        // is primitive, so it is written on every put, as 1 for true and 0 for false.
        long __assignedId = collect313311(cursor, entity.getUid(), 2,
                __id9, indexStr, 0, null, 0, null, 0, null, 
                __id4, (__id4 != 0 ? sex.intValue() : 0L), __id6, (__id6 != 0 ? age.intValue() : 0L), __id2, (__id2 != 0 ? type.byteValue() : 0L), 
                __ID_officialUser, entity.getOfficialUser() ? 1 : 0, 0, 0, 0, 0, 0, 
                0.0F, 0, 0.0);
        // The assigned id is written back so that a later put of the same object updates this
        // record rather than inserting another one.
        entity.setUid(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<ContactBean> {
        @Override
        public Cursor<ContactBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ContactBeanCursor(tx, cursor, boxStore);
        }
    }
}
