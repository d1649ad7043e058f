/*
 * Describes the UserInfo entity to ObjectBox: its name and entity id, and one Property per stored
 * field with its ordinal and property id. It also names uid as the id property, defines two
 * to-many relations, and supplies the objects that read ids and create cursors. All of this is
 * static and built once around the single __INSTANCE. UserInfoCursor reads the property ids and id
 * getter from here, and the EntityInfo methods at the end return these static fields. Queries can
 * use the Property constants to refer to fields.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "UserInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserInfo_ implements EntityInfo<UserInfo> {

    /**
     * The name and entity number 4 identify this entity within the store's model.
     */
    public static final String __DB_NAME = "UserInfo";
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "UserInfo";
    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;
    /**
     * A single shared factory, which getCursorFactory returns.
     */
    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.UserInfoCursorFactory();

    /**
     * getIdGetter returns this getter, and UserInfoCursor.getId also uses it.
     */
    @Internal
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();

    /**
     * This is the single metadata instance. It is declared before the Property fields because each
     * of them passes it to its constructor, and static fields are initialised in order.
     */
    public final static UserInfo_ __INSTANCE = new UserInfo_();

    /**
     * 用户id
     */
    public final static Property<UserInfo> uid = new Property<>(__INSTANCE, 0, 1, Long.class, "uid", true, "uid");

    /**
     * Each Property takes the instance, its ordinal (its position in __ALL_PROPERTIES), the
     * property id the cursor uses, the Java type and the name. Here ordinal 1 and id 2 differ only
     * by one.
     */
    public final static Property<UserInfo> state = new Property<>(__INSTANCE, 1, 2, Byte.class, "state");

    public final static Property<UserInfo> type = new Property<>(__INSTANCE, 2, 3, Byte.class, "type");

    public final static Property<UserInfo> anchorApply = new Property<>(__INSTANCE, 3, 4, Boolean.class, "anchorApply");

    public final static Property<UserInfo> regIp = new Property<>(__INSTANCE, 4, 5, String.class, "regIp");

    /**
     * Ordinal 5 and id 36 differ here, so UserInfoCursor labels this field's slot with 36, not 5.
     */
    public final static Property<UserInfo> regLanguage = new Property<>(__INSTANCE, 5, 36, String.class, "regLanguage");

    public final static Property<UserInfo> fromApp = new Property<>(__INSTANCE, 6, 6, String.class, "fromApp");

    public final static Property<UserInfo> regTime = new Property<>(__INSTANCE, 7, 7, Long.class, "regTime");

    public final static Property<UserInfo> lastUpdateTime = new Property<>(__INSTANCE, 8, 8, Long.class, "lastUpdateTime");

    public final static Property<UserInfo> sex = new Property<>(__INSTANCE, 9, 9, Integer.class, "sex");

    public final static Property<UserInfo> nickname = new Property<>(__INSTANCE, 10, 10, String.class, "nickname");

    /**
     * 个性签名
     */
    public final static Property<UserInfo> signature = new Property<>(__INSTANCE, 11, 11, String.class, "signature");

    public final static Property<UserInfo> birthday = new Property<>(__INSTANCE, 12, 12, Long.class, "birthday");

    public final static Property<UserInfo> country = new Property<>(__INSTANCE, 13, 13, String.class, "country");

    public final static Property<UserInfo> region = new Property<>(__INSTANCE, 14, 14, String.class, "region");

    /**
     * 区域icon
     */
    public final static Property<UserInfo> regionIcon = new Property<>(__INSTANCE, 15, 31, String.class, "regionIcon");

    /**
     * 区域key
     */
    public final static Property<UserInfo> regionKey = new Property<>(__INSTANCE, 16, 37, String.class, "regionKey");

    /**
     * From here the ids no longer track the ordinals, so supervisor at ordinal 17 has id 15. Code
     * that writes a field must use the id, not its position.
     */
    public final static Property<UserInfo> supervisor = new Property<>(__INSTANCE, 17, 15, Integer.class, "supervisor");

    public final static Property<UserInfo> parentSupervisor = new Property<>(__INSTANCE, 18, 16, Long.class, "parentSupervisor");

    public final static Property<UserInfo> liveStartVideo = new Property<>(__INSTANCE, 19, 17, String.class, "liveStartVideo");

    public final static Property<UserInfo> liveStartVideoCover = new Property<>(__INSTANCE, 20, 18, String.class, "liveStartVideoCover");

    public final static Property<UserInfo> newestLiveStartVideo = new Property<>(__INSTANCE, 21, 19, String.class, "newestLiveStartVideo");

    public final static Property<UserInfo> newestLiveStartVideoCover = new Property<>(__INSTANCE, 22, 20, String.class, "newestLiveStartVideoCover");

    public final static Property<UserInfo> newestLiveStartVideoUploadDate = new Property<>(__INSTANCE, 23, 21, Long.class, "newestLiveStartVideoUploadDate");

    public final static Property<UserInfo> newestLiveStartVideoState = new Property<>(__INSTANCE, 24, 22, Integer.class, "newestLiveStartVideoState");

    public final static Property<UserInfo> avatar = new Property<>(__INSTANCE, 25, 23, String.class, "avatar");

    public final static Property<UserInfo> price = new Property<>(__INSTANCE, 26, 24, Long.class, "price");

    public final static Property<UserInfo> age = new Property<>(__INSTANCE, 27, 25, Integer.class, "age");

    public final static Property<UserInfo> likeMeCount = new Property<>(__INSTANCE, 28, 26, Integer.class, "likeMeCount");

    public final static Property<UserInfo> vip = new Property<>(__INSTANCE, 29, 27, Integer.class, "vip");

    public final static Property<UserInfo> freeVip = new Property<>(__INSTANCE, 30, 38, Integer.class, "freeVip");

    public final static Property<UserInfo> vipEndTime = new Property<>(__INSTANCE, 31, 28, Long.class, "vipEndTime");

    /**
     * 使用默认头像
     */
    public final static Property<UserInfo> useDefaultAvatar = new Property<>(__INSTANCE, 32, 29, Boolean.class, "useDefaultAvatar");

    /**
     * Primitive types such as int and long mark fields that cannot be null. UserInfoCursor writes
     * them on every put without a null check, so an unset value is stored as 0.
     */
    public final static Property<UserInfo> avatarAuditStatus = new Property<>(__INSTANCE, 33, 32, int.class, "avatarAuditStatus");

    public final static Property<UserInfo> chatType = new Property<>(__INSTANCE, 34, 33, int.class, "chatType");

    public final static Property<UserInfo> balance = new Property<>(__INSTANCE, 35, 34, long.class, "balance");

    public final static Property<UserInfo> lastOnlineTime = new Property<>(__INSTANCE, 36, 39, long.class, "lastOnlineTime");

    public final static Property<UserInfo> rewardCoin = new Property<>(__INSTANCE, 37, 35, int.class, "rewardCoin");

    public final static Property<UserInfo> lastLanguage = new Property<>(__INSTANCE, 38, 40, String.class, "lastLanguage");

    /**
     * 是否被我喜欢
     */
    public final static Property<UserInfo> isLiked = new Property<>(__INSTANCE, 39, 41, Boolean.class, "isLiked");

    public final static Property<UserInfo> bindCode = new Property<>(__INSTANCE, 40, 42, String.class, "bindCode");

    public final static Property<UserInfo> richLevel = new Property<>(__INSTANCE, 41, 43, int.class, "richLevel");

    /**
     * This is the last property at ordinal 42, so the array below holds 43 entries.
     */
    public final static Property<UserInfo> coinLv = new Property<>(__INSTANCE, 42, 44, Integer.class, "coinLv");

    /**
     * Array order follows the ordinals, from 0 for uid through 42 for coinLv. Inserting a field
     * elsewhere would shift every later ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
            uid,
            state,
            type,
            anchorApply,
            regIp,
            regLanguage,
            fromApp,
            regTime,
            lastUpdateTime,
            sex,
            nickname,
            signature,
            birthday,
            country,
            region,
            regionIcon,
            regionKey,
            supervisor,
            parentSupervisor,
            liveStartVideo,
            liveStartVideoCover,
            newestLiveStartVideo,
            newestLiveStartVideoCover,
            newestLiveStartVideoUploadDate,
            newestLiveStartVideoState,
            avatar,
            price,
            age,
            likeMeCount,
            vip,
            freeVip,
            vipEndTime,
            useDefaultAvatar,
            avatarAuditStatus,
            chatType,
            balance,
            lastOnlineTime,
            rewardCoin,
            lastLanguage,
            isLiked,
            bindCode,
            richLevel,
            coinLv
    };

    /**
     * uid is the id property, which is also the one declared with the extra true argument and a
     * second name.
     */
    public final static Property<UserInfo> __ID_PROPERTY = uid;

    /**
     * 技能
     */
    public final static RelationInfo<UserInfo, I18nVO> skills = new RelationInfo<>(__INSTANCE, I18nVO_.__INSTANCE,
            new ToManyGetter<UserInfo>() {
                // Reads the skills list off an entity so relation handling can reach it. The
                // trailing 2 passed with this getter is the relation id for skills.
                @Override
                public List<I18nVO> getToMany(UserInfo entity) {
                    return entity.getSkills();
                }
            }, 2);

    /**
     * 礼物
     */
    public final static RelationInfo<UserInfo, GiftsDTO> recvGifts = new RelationInfo<>(__INSTANCE, GiftsDTO_.__INSTANCE,
            new ToManyGetter<UserInfo>() {
                // Reads the received-gifts list in the same way, with relation id 1.
                @Override
                public List<GiftsDTO> getToMany(UserInfo entity) {
                    return entity.getRecvGifts();
                }
            }, 1);

    @SuppressWarnings("unchecked")
    @Override
    public Property<UserInfo>[] getAllProperties() {
        // Returns the shared static array itself rather than a copy, so callers must not modify
        // it.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserInfo> getIdGetter() {
        // Returns the same getter that UserInfoCursor uses to read ids.
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        // Hands out the one factory that creates UserInfoCursor instances.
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

    @Override
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Reads an entity's uid for the store. A null uid, as on an object never put, is reported as 0
     * rather than throwing on unboxing.
     */
    @Internal
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            Long id = object.getUid();
            return id != null ? id : 0;
        }
    }

}
