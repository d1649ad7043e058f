/*
 * Describes the CountryI18nVO entity to ObjectBox by holding its table name, entity id, five
 * properties, id property, id getter and the factory that creates CountryI18nVOCursor. Each
 * Property carries an ordinal, its index in __ALL_PROPERTIES, and a property id that the cursor
 * sends to the native layer. Static fields initialize in textual order. __INSTANCE therefore has
 * to stay above the Property fields that receive it, and they above the array and __ID_PROPERTY,
 * or those would hold nulls. Every EntityInfo method only returns one of these constants.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CountryI18nVO_ implements EntityInfo<CountryI18nVO> {

// @formatter:off
    public static final String __DB_NAME = "CountryI18nVO";

    /**
     * The entity name reuses the table name, so both getters agree.
     */
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final int __ENTITY_ID = 7;

    public static final Class<CountryI18nVO> __ENTITY_CLASS = CountryI18nVO.class;

    public static final CursorFactory<CountryI18nVO> __CURSOR_FACTORY = new CountryI18nVOCursor.Factory();

    @Internal
    static final CountryI18nVOIdGetter __ID_GETTER = new CountryI18nVOIdGetter();

    public final static CountryI18nVO_ __INSTANCE = new CountryI18nVO_();

    /**
     * The id is a boxed Long and may be null. The id getter and the cursor both turn null into 0.
     */
    public final static Property<CountryI18nVO> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<CountryI18nVO> i18n = new Property<>(__INSTANCE, 1, 2, String.class, "i18n");

    public final static Property<CountryI18nVO> key = new Property<>(__INSTANCE, 2, 3, String.class, "key");

    /**
     * forceIcon is a primitive boolean and is written on every put, unlike the nullable strings.
     */
    public final static Property<CountryI18nVO> forceIcon = new Property<>(__INSTANCE, 3, 4, boolean.class, "forceIcon");

    public final static Property<CountryI18nVO> icon = new Property<>(__INSTANCE, 4, 5, String.class, "icon");

    /**
     * The order follows ordinals 0 to 4.
     */
    public final static Property<CountryI18nVO>[] __ALL_PROPERTIES = new Property[]{
            id,
            i18n,
            key,
            forceIcon,
            icon
    };

    /**
     * The id property points to id, which the store uses to locate and update records.
     */
    public final static Property<CountryI18nVO> __ID_PROPERTY = id;
// @formatter:on

    @Override
    public Class<CountryI18nVO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<CountryI18nVO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CountryI18nVO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CountryI18nVO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CountryI18nVO> getCursorFactory() {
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
    static final class CountryI18nVOIdGetter implements IdGetter<CountryI18nVO> {
        @Override
        public long getId(CountryI18nVO object) {
            // Null is mapped to 0, matching the cursor, so an object without an id counts as not
            // yet stored.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
