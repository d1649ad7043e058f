/*
 * Gives ObjectBox the metadata of the GiftsDTO entity: table name, entity id, three properties, id
 * property, id getter and the factory that creates GiftsDTOCursor. A Property's first number is
 * its ordinal in __ALL_PROPERTIES, and the second is the property id that the cursor passes to the
 * native layer. Static fields initialize in the order written. __INSTANCE must precede the
 * properties that take it, and they must precede the array and __ID_PROPERTY, or those would
 * contain nulls.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GiftsDTO_ implements EntityInfo<GiftsDTO> {

// @formatter:off
    public static final String __DB_NAME = "GiftsDTO";

    /**
     * The entity name reuses the table name.
     */
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final int __ENTITY_ID = 5;

    public static final Class<GiftsDTO> __ENTITY_CLASS = GiftsDTO.class;

    public static final CursorFactory<GiftsDTO> __CURSOR_FACTORY = new GiftsDTOCursor.Factory();

    @Internal
    static final GiftsDTOIdGetter __ID_GETTER = new GiftsDTOIdGetter();

    public final static GiftsDTO_ __INSTANCE = new GiftsDTO_();

    /**
     * The id is a primitive long, so it is never null, and 0 means the object has not been stored.
     */
    public final static Property<GiftsDTO> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * propId is boxed and may be null. The cursor skips it in that case.
     */
    public final static Property<GiftsDTO> propId = new Property<>(__INSTANCE, 1, 2, Integer.class, "propId");

    /**
     * count is a primitive int and is written on every put.
     */
    public final static Property<GiftsDTO> count = new Property<>(__INSTANCE, 2, 3, int.class, "count");

    /**
     * The order matches ordinals 0 to 2.
     */
    public final static Property<GiftsDTO>[] __ALL_PROPERTIES = new Property[]{
            id,
            propId,
            count
    };

    public final static Property<GiftsDTO> __ID_PROPERTY = id;
// @formatter:on

    @Override
    public Class<GiftsDTO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<GiftsDTO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GiftsDTO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GiftsDTO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GiftsDTO> getCursorFactory() {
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
    static final class GiftsDTOIdGetter implements IdGetter<GiftsDTO> {
        @Override
        public long getId(GiftsDTO object) {
            // The id is returned directly, so an unsaved object yields 0.
            return object.getId();
        }
    }

}
