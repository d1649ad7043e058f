/*
 * Describes the ContactBean entity to ObjectBox: its table name, entity id, property list, id
 * property, id getter and the factory that builds ContactBeanCursor. Each Property records an
 * ordinal, which is its position in __ALL_PROPERTIES, and a property id, which ContactBeanCursor
 * passes to the native layer. Static fields initialize from top to bottom. __INSTANCE must stay
 * above the Property fields that take it, and those must stay above the array and __ID_PROPERTY
 * that refer to them, or nulls would end up inside. The EntityInfo methods only return these
 * constants.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ContactBean_ implements EntityInfo<ContactBean> {

// @formatter:off
    public static final String __DB_NAME = "ContactBean";

    /**
     * The entity name reuses the table name, so getDbName and getEntityName return the same
     * string.
     */
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final int __ENTITY_ID = 8;

    public static final Class<ContactBean> __ENTITY_CLASS = ContactBean.class;

    public static final CursorFactory<ContactBean> __CURSOR_FACTORY = new ContactBeanCursor.Factory();

    @Internal
    static final ContactBeanIdGetter __ID_GETTER = new ContactBeanIdGetter();

    public final static ContactBean_ __INSTANCE = new ContactBean_();

    /**
     * uid is flagged as the id property. Because it is a primitive long it is never null, and 0
     * marks an object that has not been stored yet.
     */
    public final static Property<ContactBean> uid = new Property<>(__INSTANCE, 0, 1, long.class, "uid", true, "uid");

    public final static Property<ContactBean> type = new Property<>(__INSTANCE, 1, 2, Byte.class, "type");

    public final static Property<ContactBean> nickname = new Property<>(__INSTANCE, 2, 3, String.class, "nickname");

    public final static Property<ContactBean> sex = new Property<>(__INSTANCE, 3, 4, Integer.class, "sex");

    public final static Property<ContactBean> avatar = new Property<>(__INSTANCE, 4, 5, String.class, "avatar");

    public final static Property<ContactBean> age = new Property<>(__INSTANCE, 5, 6, Integer.class, "age");

    public final static Property<ContactBean> region = new Property<>(__INSTANCE, 6, 7, String.class, "region");

    public final static Property<ContactBean> regionIcon = new Property<>(__INSTANCE, 7, 8, String.class, "regionIcon");

    /**
     * officialUser is a primitive boolean, so the cursor writes it on every put, unlike the boxed
     * fields that are skipped when null.
     */
    public final static Property<ContactBean> officialUser = new Property<>(__INSTANCE, 8, 9, boolean.class, "officialUser");

    public final static Property<ContactBean> indexStr = new Property<>(__INSTANCE, 9, 10, String.class, "indexStr");

    /**
     * The order follows the ordinals 0 to 9 given to the properties above.
     */
    public final static Property<ContactBean>[] __ALL_PROPERTIES = new Property[]{
            uid,
            type,
            nickname,
            sex,
            avatar,
            age,
            region,
            regionIcon,
            officialUser,
            indexStr
    };

    /**
     * The id property is uid, so id-based lookups and puts go through this field.
     */
    public final static Property<ContactBean> __ID_PROPERTY = uid;
// @formatter:on

    @Override
    public Class<ContactBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<ContactBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ContactBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ContactBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ContactBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class ContactBeanIdGetter implements IdGetter<ContactBean> {
        /**
         * uid is returned as it is, so an unsaved object yields 0.
         */
        @Override
        public long getId(ContactBean object) {
            return object.getUid();
        }
    }

}
