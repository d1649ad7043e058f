/*
 * Tells ObjectBox how the TranslatedBean entity is stored: its table name, entity id, three
 * properties, id property, id getter and the factory that builds TranslatedBeanCursor. For each
 * Property the first number is its ordinal in __ALL_PROPERTIES and the second is the property id
 * the cursor writes under. Static fields initialize in textual order. __INSTANCE must come before
 * the properties that take it, and they before the array and __ID_PROPERTY, or those would hold
 * nulls. The EntityInfo methods only return these constants.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TranslatedBean_ implements EntityInfo<TranslatedBean> {

// @formatter:off
    public static final String __DB_NAME = "TranslatedBean";

    /**
     * The entity name reuses the table name, so both getters return the same value.
     */
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final int __ENTITY_ID = 3;

    public static final Class<TranslatedBean> __ENTITY_CLASS = TranslatedBean.class;

    public static final CursorFactory<TranslatedBean> __CURSOR_FACTORY = new TranslatedBeanCursor.Factory();

    @Internal
    static final TranslatedBeanIdGetter __ID_GETTER = new TranslatedBeanIdGetter();

    public final static TranslatedBean_ __INSTANCE = new TranslatedBean_();

    /**
     * The id is a primitive long and never null, and 0 marks an object that has not been stored.
     */
    public final static Property<TranslatedBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * uuid and translatedText are nullable strings, and the cursor skips them when null.
     */
    public final static Property<TranslatedBean> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");

    public final static Property<TranslatedBean> translatedText = new Property<>(__INSTANCE, 2, 3, String.class, "translatedText");

    /**
     * The order matches ordinals 0 to 2.
     */
    public final static Property<TranslatedBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            uuid,
            translatedText
    };

    /**
     * The id property is id, which the store uses to locate records.
     */
    public final static Property<TranslatedBean> __ID_PROPERTY = id;
// @formatter:on

    @Override
    public Class<TranslatedBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<TranslatedBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TranslatedBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TranslatedBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TranslatedBean> getCursorFactory() {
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
    static final class TranslatedBeanIdGetter implements IdGetter<TranslatedBean> {
        @Override
        public long getId(TranslatedBean object) {
            // The id is returned as it is, so an unsaved object gives 0.
            return object.getId();
        }
    }

}
