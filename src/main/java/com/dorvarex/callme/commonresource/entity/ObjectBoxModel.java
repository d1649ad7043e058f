/*
 * Builds the ObjectBox store setup for six stored entity types. buildModelBytes describes each
 * entity, its properties and the two relations on UserInfo, then encodes them as a binary model.
 * createBoxStoreBuilder passes those bytes into a new BoxStoreBuilder and registers the EntityInfo
 * singletons of the same six types. The builder is returned unbuilt, so the caller finishes
 * setting it up and builds the store. Every entity, property and relation pairs a small numeric id
 * with a 64-bit uid, and the last-id calls record the highest pair in use so that later additions
 * can take new ones.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStoreBuilder;

public class ObjectBoxModel {

    /**
     * Creates a new builder and rebuilds the model bytes on every call. Each of the six
     * registrations below matches, by name, one entity described in buildModelBytes.
     */
    public static BoxStoreBuilder createBoxStoreBuilder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(buildModelBytes());
        builder.entity(TranslatedBean_.__INSTANCE);
        builder.entity(CountryI18nVO_.__INSTANCE);
        builder.entity(GiftsDTO_.__INSTANCE);
        builder.entity(UserInfo_.__INSTANCE);
        builder.entity(I18nVO_.__INSTANCE);
        builder.entity(ContactBean_.__INSTANCE);
        return builder;
    }

    /**
     * The id/uid pairs are hard-coded and identify each entity and property in the stored schema.
     * Changing a pair turns that entry into a different entity or property rather than renaming
     * it.
     */
    private static byte[] buildModelBytes() {
        // initialize the model
        io.objectbox.ModelBuilder modelBuilder = new io.objectbox.ModelBuilder();
        // This pair is ContactBean's id 8 and its uid, the highest entity id in this model. A new
        // entity would take the next id, and this call would move with it.
        modelBuilder.lastEntityId(8, 4334670061721840490L);
        modelBuilder.lastIndexId(0, 0L);
        // Matches the skills relation (id 2), the highest relation id here; recvGifts uses id 1.
        modelBuilder.lastRelationId(2, 7806077106111896269L);
        io.objectbox.ModelBuilder.EntityBuilder translatedBeanEntity = modelBuilder.entity("TranslatedBean");
        // lastPropertyId repeats the pair of the entity's highest property id, here translatedText
        // with id 3.
        translatedBeanEntity.id(3, 5392806020213826282L).lastPropertyId(3, 7363485489372374451L);
        translatedBeanEntity.flags(1);
        // Each property line gives the name, a type code and then its id/uid pair. A chained flags
        // call applies only to that one property.
        translatedBeanEntity.property("id", 6).id(1, 3349718469947954673L).flags(1);
        translatedBeanEntity.property("uuid", 9).id(2, 4368726828147497433L);
        translatedBeanEntity.property("translatedText", 9).id(3, 7363485489372374451L);
        // Closes this entity. Each entity's property and relation lines must sit between its
        // entity() and entityDone() calls, because the next entity() starts another entity.
        translatedBeanEntity.entityDone();
        io.objectbox.ModelBuilder.EntityBuilder countryI18nEntity = modelBuilder.entity("CountryI18nVO");
        countryI18nEntity.id(7, 9129280839771347952L).lastPropertyId(5, 5127216763951875217L);
        countryI18nEntity.flags(1);
        countryI18nEntity.property("id", 6).id(1, 3114213773563630516L).flags(131);
        countryI18nEntity.property("i18n", 9).id(2, 7079498944951380301L);
        countryI18nEntity.property("key", 9).id(3, 3325586996884211611L);
        countryI18nEntity.property("forceIcon", 1).id(4, 5109595091692725109L).flags(4);
        countryI18nEntity.property("icon", 9).id(5, 5127216763951875217L);
        countryI18nEntity.entityDone();
        io.objectbox.ModelBuilder.EntityBuilder giftsEntity = modelBuilder.entity("GiftsDTO");
        giftsEntity.id(5, 6537737493360434631L).lastPropertyId(3, 6903474313358465891L);
        giftsEntity.flags(1);
        giftsEntity.property("id", 6).id(1, 2858231934895175866L).flags(129);
        giftsEntity.property("propId", 5).id(2, 3992299972731279701L).flags(2);
        giftsEntity.property("count", 5).id(3, 6903474313358465891L).flags(4);
        giftsEntity.entityDone();
        io.objectbox.ModelBuilder.EntityBuilder userInfoEntity = modelBuilder.entity("UserInfo");
        // Property ids here do not follow the order they are listed in. The highest is coinLv's
        // 44, which is the pair lastPropertyId repeats.
        userInfoEntity.id(4, 1776532285559824895L).lastPropertyId(44, 6372843443282713808L);
        userInfoEntity.flags(1);
        userInfoEntity.property("uid", 6).id(1, 4650076582700513971L).flags(131);
        userInfoEntity.property("state", 2).id(2, 569967646564648046L).flags(2);
        userInfoEntity.property("type", 2).id(3, 5220137168225803931L).flags(2);
        userInfoEntity.property("anchorApply", 1).id(4, 6383357966922864560L).flags(2);
        userInfoEntity.property("regIp", 9).id(5, 5323917341456915305L);
        // A property is identified by its id, not by where it is listed, so id 36 can appear
        // between ids 5 and 6.
        userInfoEntity.property("regLanguage", 9).id(36, 8359678513426907140L);
        userInfoEntity.property("fromApp", 9).id(6, 9193451510410975038L);
        userInfoEntity.property("regTime", 6).id(7, 2902060240665566391L).flags(2);
        userInfoEntity.property("lastUpdateTime", 6).id(8, 195903611527938046L).flags(2);
        userInfoEntity.property("sex", 5).id(9, 5463223125783349612L).flags(2);
        userInfoEntity.property("nickname", 9).id(10, 5877978658725370910L);
        userInfoEntity.property("signature", 9).id(11, 568530140006358706L);
        userInfoEntity.property("birthday", 6).id(12, 92909908852238728L).flags(2);
        userInfoEntity.property("country", 9).id(13, 6830254695237940228L);
        userInfoEntity.property("region", 9).id(14, 2631381864239801852L);
        userInfoEntity.property("regionIcon", 9).id(31, 230683887485088064L);
        userInfoEntity.property("regionKey", 9).id(37, 8624828445121659383L);
        userInfoEntity.property("supervisor", 5).id(15, 7694147915580196034L).flags(2);
        userInfoEntity.property("parentSupervisor", 6).id(16, 985400110089555313L).flags(2);
        userInfoEntity.property("liveStartVideo", 9).id(17, 3458953679898074209L);
        userInfoEntity.property("liveStartVideoCover", 9).id(18, 4771846431637484515L);
        userInfoEntity.property("newestLiveStartVideo", 9).id(19, 5263622887599337438L);
        userInfoEntity.property("newestLiveStartVideoCover", 9).id(20, 6657738869718827521L);
        userInfoEntity.property("newestLiveStartVideoUploadDate", 6).id(21, 5126081965639244811L).flags(2);
        userInfoEntity.property("newestLiveStartVideoState", 5).id(22, 1978655774171365220L).flags(2);
        userInfoEntity.property("avatar", 9).id(23, 1675790064956513904L);
        userInfoEntity.property("price", 6).id(24, 7091950236123965021L).flags(2);
        userInfoEntity.property("age", 5).id(25, 8933665911911829311L).flags(2);
        userInfoEntity.property("likeMeCount", 5).id(26, 2665807541452671484L).flags(2);
        userInfoEntity.property("vip", 5).id(27, 5089680936792974461L).flags(2);
        userInfoEntity.property("freeVip", 5).id(38, 1069851842911934929L).flags(2);
        userInfoEntity.property("vipEndTime", 6).id(28, 1575804462408120250L).flags(2);
        userInfoEntity.property("useDefaultAvatar", 1).id(29, 9147587421590388366L).flags(2);
        userInfoEntity.property("avatarAuditStatus", 5).id(32, 2366363196487613699L).flags(4);
        userInfoEntity.property("chatType", 5).id(33, 1223147845758882494L).flags(4);
        userInfoEntity.property("balance", 6).id(34, 6556939706050132139L).flags(4);
        userInfoEntity.property("lastOnlineTime", 6).id(39, 4249965424896467731L).flags(4);
        userInfoEntity.property("rewardCoin", 5).id(35, 2087451983956491993L).flags(4);
        userInfoEntity.property("lastLanguage", 9).id(40, 6491988827224265472L);
        userInfoEntity.property("isLiked", 1).id(41, 3047621470593670667L).flags(2);
        userInfoEntity.property("bindCode", 9).id(42, 9073845942214558348L);
        userInfoEntity.property("richLevel", 5).id(43, 1735460604890805015L).flags(4);
        userInfoEntity.property("coinLv", 5).id(44, 6372843443282713808L).flags(2);
        // The arguments are the name, the relation id/uid and then the target entity id/uid. Here
        // the target is entity 6 with uid 564733686444397213, the same pair that I18nVO declares
        // below.
        userInfoEntity.relation("skills", 2, 7806077106111896269L, 6, 564733686444397213L);
        // Targets entity 5 with uid 6537737493360434631, the pair GiftsDTO declares above.
        userInfoEntity.relation("recvGifts", 1, 7674825448382499272L, 5, 6537737493360434631L);
        userInfoEntity.entityDone();
        io.objectbox.ModelBuilder.EntityBuilder i18nEntity = modelBuilder.entity("I18nVO");
        i18nEntity.id(6, 564733686444397213L).lastPropertyId(3, 4978896609544596300L);
        i18nEntity.flags(1);
        i18nEntity.property("id", 6).id(1, 4666579275198391530L).flags(131);
        i18nEntity.property("key", 9).id(2, 94581515057607903L);
        i18nEntity.property("i18n", 9).id(3, 4978896609544596300L);
        i18nEntity.entityDone();
        io.objectbox.ModelBuilder.EntityBuilder contactBeanEntity = modelBuilder.entity("ContactBean");
        contactBeanEntity.id(8, 4334670061721840490L).lastPropertyId(10, 7726851106461768173L);
        contactBeanEntity.property("uid", 6).id(1, 6301103971308685840L).flags(129);
        contactBeanEntity.property("type", 2).id(2, 4630141784178984007L).flags(2);
        contactBeanEntity.property("nickname", 9).id(3, 1132802207206994831L);
        contactBeanEntity.property("sex", 5).id(4, 2145367861813688869L).flags(2);
        contactBeanEntity.property("avatar", 9).id(5, 1946628601615995765L);
        contactBeanEntity.property("age", 5).id(6, 2527038028843724326L).flags(2);
        contactBeanEntity.property("region", 9).id(7, 6393557035326505322L);
        contactBeanEntity.property("regionIcon", 9).id(8, 2579429875769182781L);
        contactBeanEntity.property("officialUser", 1).id(9, 5758460560240807893L).flags(4);
        contactBeanEntity.property("indexStr", 9).id(10, 7726851106461768173L);
        contactBeanEntity.entityDone();
        // Encodes everything declared above into the byte array that the BoxStoreBuilder
        // constructor takes.
        return modelBuilder.build();
    }

}
