/*
 * Writes a UserInfo object into an ObjectBox store through a native cursor. put reads each getter
 * and turns every null value into a property id of 0, so the store skips that slot. It then passes
 * the values to a fixed series of collect calls, each carrying one batch of typed slots. The
 * property ids come from UserInfo_ and are cached in static fields. The last call returns the
 * stored id, which is written back into the object before its box store and its to-many lists for
 * skills and received gifts are handled.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserInfoCursor extends Cursor<UserInfo> {
    /**
     * This is the shared getter from UserInfo_, which maps a null uid to 0.
     */
    private final static UserInfo_.UserInfoIdGetter idGetter = UserInfo_.__ID_GETTER;

    /**
     * Each of these caches the property id, not the ordinal, that UserInfo_ gives a field. For
     * example, regLanguage has ordinal 5 but id 36, so regLanguageId is 36. These ids label the
     * slots in every collect call of put, so they must stay in step with UserInfo_.
     */
    private final static int stateId = UserInfo_.state.id;
    private final static int typeId = UserInfo_.type.id;
    private final static int anchorApplyId = UserInfo_.anchorApply.id;
    private final static int regIpId = UserInfo_.regIp.id;
    private final static int regLanguageId = UserInfo_.regLanguage.id;
    private final static int fromAppId = UserInfo_.fromApp.id;
    private final static int regTimeId = UserInfo_.regTime.id;
    private final static int lastUpdateTimeId = UserInfo_.lastUpdateTime.id;
    private final static int sexId = UserInfo_.sex.id;
    private final static int nicknameId = UserInfo_.nickname.id;
    private final static int signatureId = UserInfo_.signature.id;
    private final static int birthdayId = UserInfo_.birthday.id;
    private final static int countryId = UserInfo_.country.id;
    private final static int regionId = UserInfo_.region.id;
    private final static int regionIconId = UserInfo_.regionIcon.id;
    private final static int regionKeyId = UserInfo_.regionKey.id;
    private final static int supervisorId = UserInfo_.supervisor.id;
    private final static int parentSupervisorId = UserInfo_.parentSupervisor.id;
    private final static int liveStartVideoId = UserInfo_.liveStartVideo.id;
    private final static int liveStartVideoCoverId = UserInfo_.liveStartVideoCover.id;
    private final static int newestLiveStartVideoId = UserInfo_.newestLiveStartVideo.id;
    private final static int newestLiveStartVideoCoverId = UserInfo_.newestLiveStartVideoCover.id;
    private final static int newestLiveStartVideoUploadDateId = UserInfo_.newestLiveStartVideoUploadDate.id;
    private final static int newestLiveStartVideoStateId = UserInfo_.newestLiveStartVideoState.id;
    private final static int avatarId = UserInfo_.avatar.id;
    private final static int priceId = UserInfo_.price.id;
    private final static int ageId = UserInfo_.age.id;
    private final static int likeMeCountId = UserInfo_.likeMeCount.id;
    private final static int vipId = UserInfo_.vip.id;
    private final static int freeVipId = UserInfo_.freeVip.id;
    private final static int vipEndTimeId = UserInfo_.vipEndTime.id;
    private final static int useDefaultAvatarId = UserInfo_.useDefaultAvatar.id;
    private final static int avatarAuditStatusId = UserInfo_.avatarAuditStatus.id;
    private final static int chatTypeId = UserInfo_.chatType.id;
    private final static int balanceId = UserInfo_.balance.id;
    private final static int lastOnlineTimeId = UserInfo_.lastOnlineTime.id;
    private final static int rewardCoinId = UserInfo_.rewardCoin.id;
    private final static int lastLanguageId = UserInfo_.lastLanguage.id;
    private final static int isLikedId = UserInfo_.isLiked.id;
    private final static int bindCodeId = UserInfo_.bindCode.id;
    private final static int richLevelId = UserInfo_.richLevel.id;
    private final static int coinLvId = UserInfo_.coinLv.id;

    /**
     * The native cursor handle is passed to the base class along with the entity metadata. put
     * later reads it back through the inherited cursor field.
     */
    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserInfo entity) {
        // Returns 0 for an object whose uid is null.
        return idGetter.getId(entity);
    }

    /**
     * @return The ID of the object within its box.
     */
    @SuppressWarnings("UnusedReturnValue")
    @Override
    public final long put(UserInfo entity) {
        // Each nullable field follows the same pattern: it is read once, and its slot id becomes
        // the real property id when the value is present or 0 when it is null. For example, a null
        // regIp gives __id5 = 0, while a non-null one gives __id5 = 5.
        String regIp = entity.getRegIp();
        int __id5 = regIp != null ? regIpId : 0;
        String regLanguage = entity.getRegLanguage();
        int __id36 = regLanguage != null ? regLanguageId : 0;
        String fromApp = entity.getFromApp();
        int __id6 = fromApp != null ? fromAppId : 0;
        String nickname = entity.getNickname();
        int __id10 = nickname != null ? nicknameId : 0;
        // The first call of the sequence passes flag 1 and carries four string slots. Its key
        // argument stays 0, because only the final call passes the uid.
        collect400000(cursor, 0, 1, __id5, regIp, __id36, regLanguage, __id6, fromApp, __id10, nickname);
        String signature = entity.getSignature();
        int __id11 = signature != null ? signatureId : 0;
        String country = entity.getCountry();
        int __id13 = country != null ? countryId : 0;
        String region = entity.getRegion();
        int __id14 = region != null ? regionId : 0;
        String regionIcon = entity.getRegionIcon();
        int __id31 = regionIcon != null ? regionIconId : 0;
        // Middle calls pass flag 0 and continue the same put with the next four string slots.
        collect400000(cursor, 0, 0, __id11, signature, __id13, country, __id14, region, __id31, regionIcon);
        String regionKey = entity.getRegionKey();
        int __id37 = regionKey != null ? regionKeyId : 0;
        String liveStartVideo = entity.getLiveStartVideo();
        int __id17 = liveStartVideo != null ? liveStartVideoId : 0;
        String liveStartVideoCover = entity.getLiveStartVideoCover();
        int __id18 = liveStartVideoCover != null ? liveStartVideoCoverId : 0;
        String newestLiveStartVideo = entity.getNewestLiveStartVideo();
        int __id19 = newestLiveStartVideo != null ? newestLiveStartVideoId : 0;
        collect400000(cursor, 0, 0, __id37, regionKey, __id17, liveStartVideo, __id18, liveStartVideoCover, __id19, newestLiveStartVideo);
        String newestLiveStartVideoCover = entity.getNewestLiveStartVideoCover();
        int __id20 = newestLiveStartVideoCover != null ? newestLiveStartVideoCoverId : 0;
        String avatar = entity.getAvatar();
        int __id23 = avatar != null ? avatarId : 0;
        String lastLanguage = entity.getLastLanguage();
        int __id40 = lastLanguage != null ? lastLanguageId : 0;
        String bindCode = entity.getBindCode();
        int __id42 = bindCode != null ? bindCodeId : 0;
        collect400000(cursor, 0, 0, __id20, newestLiveStartVideoCover, __id23, avatar, __id40, lastLanguage, __id42, bindCode);
        // Each Long or Integer is unboxed only when its id is non-zero, so a null value never
        // reaches longValue or intValue.
        Long regTime = entity.getRegTime();
        int __id7 = regTime != null ? regTimeId : 0;
        Long lastUpdateTime = entity.getLastUpdateTime();
        int __id8 = lastUpdateTime != null ? lastUpdateTimeId : 0;
        Long birthday = entity.getBirthday();
        int __id12 = birthday != null ? birthdayId : 0;
        Integer sex = entity.getSex();
        int __id9 = sex != null ? sexId : 0;
        Integer supervisor = entity.getSupervisor();
        int __id15 = supervisor != null ? supervisorId : 0;
        Integer newestLiveStartVideoState = entity.getNewestLiveStartVideoState();
        int __id22 = newestLiveStartVideoState != null ? newestLiveStartVideoStateId : 0;
        // Only the three long and three int slots are used here. The four string or byte slots and
        // the two trailing slot pairs are filled with 0 and null, so nothing is written through
        // them.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id7, __id7 != 0 ? regTime.longValue() : 0L, __id8, __id8 != 0 ? lastUpdateTime.longValue() : 0L, __id12, __id12 != 0 ? birthday.longValue() : 0L, __id9, __id9 != 0 ? sex.intValue() : 0, __id15, __id15 != 0 ? supervisor.intValue() : 0, __id22, __id22 != 0 ? newestLiveStartVideoState.intValue() : 0, 0, 0, 0, 0);
        Long parentSupervisor = entity.getParentSupervisor();
        int __id16 = parentSupervisor != null ? parentSupervisorId : 0;
        Long newestLiveStartVideoUploadDate = entity.getNewestLiveStartVideoUploadDate();
        int __id21 = newestLiveStartVideoUploadDate != null ? newestLiveStartVideoUploadDateId : 0;
        Long price = entity.getPrice();
        int __id24 = price != null ? priceId : 0;
        Integer age = entity.getAge();
        int __id25 = age != null ? ageId : 0;
        Integer likeMeCount = entity.getLikeMeCount();
        int __id26 = likeMeCount != null ? likeMeCountId : 0;
        Integer vip = entity.getVip();
        int __id27 = vip != null ? vipId : 0;
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id16, __id16 != 0 ? parentSupervisor.longValue() : 0L, __id21, __id21 != 0 ? newestLiveStartVideoUploadDate.longValue() : 0L, __id24, __id24 != 0 ? price.longValue() : 0L, __id25, __id25 != 0 ? age.intValue() : 0, __id26, __id26 != 0 ? likeMeCount.intValue() : 0, __id27, __id27 != 0 ? vip.intValue() : 0, 0, 0, 0, 0);
        Long vipEndTime = entity.getVipEndTime();
        int __id28 = vipEndTime != null ? vipEndTimeId : 0;
        Integer freeVip = entity.getFreeVip();
        int __id38 = freeVip != null ? freeVipId : 0;
        // balance and lastOnlineTime are primitives and cannot be null, so they are always written
        // with their real ids. The same holds for avatarAuditStatus and chatType in the call
        // below.
        long balance = entity.getBalance();
        long lastOnlineTime = entity.getLastOnlineTime();
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id28, __id28 != 0 ? vipEndTime.longValue() : 0L, balanceId, balance, lastOnlineTimeId, lastOnlineTime, __id38, __id38 != 0 ? freeVip.intValue() : 0, avatarAuditStatusId, entity.getAvatarAuditStatus(), chatTypeId, entity.getChatType(), 0, 0, 0, 0);
        Integer coinLv = entity.getCoinLv();
        int __id44 = coinLv != null ? coinLvId : 0;
        Byte state = entity.getState();
        int __id2 = state != null ? stateId : 0;
        // This call fills four long slots. The ints rewardCoin and richLevel are widened to long,
        // and the Byte state is widened through byteValue, so a state of 3 is stored as 3L.
        collect004000(cursor, 0, 0, rewardCoinId, (long) entity.getRewardCoin(), richLevelId, (long) entity.getRichLevel(), __id44, __id44 != 0 ? coinLv.intValue() : 0L, __id2, __id2 != 0 ? state.byteValue() : 0L);
        // uid becomes the key of the closing call, and a null uid is passed as 0.
        Long uid = entity.getUid();
        Byte type = entity.getType();
        int __id3 = type != null ? typeId : 0;
        Boolean anchorApply = entity.getAnchorApply();
        int __id4 = anchorApply != null ? anchorApplyId : 0;
        Boolean useDefaultAvatar = entity.getUseDefaultAvatar();
        int __id29 = useDefaultAvatar != null ? useDefaultAvatarId : 0;
        Boolean isLiked = entity.isLiked();
        int __id41 = isLiked != null ? isLikedId : 0;
        // This closing call passes flag 2 and puts type into a long slot. Each Boolean is written
        // as 1 for true and 0 for false or null, and a null one also gets id 0 so it is skipped.
        // The returned value is the id the store used; for an object with a null uid, that is the
        // fresh id the store assigned.
        long __assignedId = collect004000(cursor, uid != null ? uid.longValue() : 0, 2, __id3, __id3 != 0 ? type : 0, __id4, __id4 != 0 && anchorApply ? 1 : 0, __id29, __id29 != 0 && useDefaultAvatar ? 1 : 0, __id41, __id41 != 0 && isLiked ? 1 : 0);
        // Writing the id back before the relation steps lets them refer to this object. Without
        // it, a newly put object would still carry a null uid.
        entity.setUid(__assignedId);
        // The box store reference is set on the object before its to-many lists are processed.
        attachBoxStore(entity);
        // The skills and received-gifts lists are applied to the database only after the object
        // has its id and box store.
        checkApplyToManyToDb(entity.getSkills(), I18nVO.class);
        checkApplyToManyToDb(entity.getRecvGifts(), GiftsDTO.class);
        return __assignedId;
    }

    /**
     * Stores this cursor's box store in the entity's __boxStore field.
     */
    private void attachBoxStore(UserInfo object) {
        object.__boxStore = boxStoreForEntities;
    }

    /**
     * Creates a UserInfoCursor for a given transaction and native cursor handle. UserInfo_ exposes
     * one shared instance of this factory.
     */
    @Internal
    static final class UserInfoCursorFactory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursor, boxStore);
        }
    }
}
