/*
 * Supplies ObjectBox with the I18nVO entity's table name, entity id, three properties, id
 * property, id getter and the factory for I18nVOCursor. In each Property the first number is the
 * ordinal within __ALL_PROPERTIES and the second is the property id that the cursor writes under.
 * Static fields initialize top to bottom. __INSTANCE must stay above the properties that take it,
 * and they above the array and __ID_PROPERTY, or nulls would appear there.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class I18nVO_ implements EntityInfo<I18nVO> {

// @formatter:off
    public static final String __DB_NAME = "I18nVO";

    /**
     * The entity name reuses the table name.
     */
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final int __ENTITY_ID = 6;

    public static final Class<I18nVO> __ENTITY_CLASS = I18nVO.class;

    public static final CursorFactory<I18nVO> __CURSOR_FACTORY = new I18nVOCursor.Factory();

    @Internal
    static final I18nVOIdGetter __ID_GETTER = new I18nVOIdGetter();

    public final static I18nVO_ __INSTANCE = new I18nVO_();

    /**
     * The id is a boxed Long that may be null. Null is read as 0 by the id getter and the cursor.
     */
    public final static Property<I18nVO> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<I18nVO> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");

    public final static Property<I18nVO> i18n = new Property<>(__INSTANCE, 2, 3, String.class, "i18n");

    /**
     * The order follows ordinals 0 to 2.
     */
    public final static Property<I18nVO>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            i18n
    };

    /**
     * The id property is id, which the store uses for lookups and updates.
     */
    public final static Property<I18nVO> __ID_PROPERTY = id;
// @formatter:on

    @Override
    public Class<I18nVO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<I18nVO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<I18nVO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<I18nVO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<I18nVO> getCursorFactory() {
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
    static final class I18nVOIdGetter implements IdGetter<I18nVO> {
        @Override
        public long getId(I18nVO object) {
            // Null is mapped to 0, matching the cursor, so an id-less object counts as unsaved.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
