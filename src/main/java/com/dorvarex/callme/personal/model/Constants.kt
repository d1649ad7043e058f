/*
 * Holds shared bundle keys, type and page codes and a photo limit, plus a lookup from country keys
 * to flag drawables. flagMap is built once, when the companion is first used, by pairing each
 * country key with a flagIdArray slot by index. getFlagId reads only flagMap, so any entry a
 * caller adds to or changes in this public MutableMap is seen by later lookups.
 */
package com.dorvarex.callme.personal.model

import com.dorvarex.callme.personal.ResourceIds
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class Constants {
    companion object {
        const val KEY_PHOTO_LIST = "photo_list"
        const val KEY_POSITION = "position"
        const val KEY_PUBLIC = "public_photos"

        const val KEY_RESOURCE_LIST = "resource_list"

        const val KEY_SHOW_DIALOG = "show_dialog"

        const val ONLINE_STATUS = "online_status"

        const val PUBLIC_TYPE = 1
        const val PRIVATE_TYPE = 2

        const val PAGE_BASIC_INFO = 1
        const val PAGE_MAKE_FRIENDS_CONDITION = 2
        const val PAGE_MY_TAG = 3

        const val INFO_IS_ANCHOR = "info_is_anchor"

        const val INFO_IS_PUBLIC = "info_is_public"
        const val ANCHOR_INFO_STATUS = "anchor_info_status"
        const val USER_UID = "user_uid"
        const val ANCHOR_UID = "anchor_uid"

        // 公共相册和私有相册最大上传数量
        const val MAX_PHOTO_AMOUNT = 15

        /**
         * Order matters: each flagMap entry takes its drawable by index, so inserting or moving an
         * element here shifts every later country onto the wrong flag.
         */
        private val flagIdArray = arrayOf(
            ResourceIds.Drawable2.china_flag,
            ResourceIds.Drawable2.brazil_flag,
            ResourceIds.Drawable2.mexico_flag,
            ResourceIds.Drawable2.canada_flag,
            ResourceIds.Drawable2.indonesia_flag,
            ResourceIds.Drawable2.vietnam_flag,
            ResourceIds.Drawable2.philippines_flag,
            ResourceIds.Drawable2.thailand_flag,
            ResourceIds.Drawable2.south_korea_flag,
            ResourceIds.Drawable2.japan_flag,
            ResourceIds.Drawable2.india_flag,
            ResourceIds.Drawable2.morocco_flag,
            ResourceIds.Drawable2.usa_flag,
            ResourceIds.Drawable2.ukraine_flag
        )

        /**
         * LinkedHashMap keeps insertion order, so iterating flagMap yields countries in the order
         * listed below.
         */
        val flagMap: MutableMap<String, Int> = LinkedHashMap<String, Int>().apply {
            this["country_china"] = flagIdArray[0]
            this["country_brazil"] = flagIdArray[1]
            this["country_mexico"] = flagIdArray[2]
            this["country_canada"] = flagIdArray[3]
            this["country_indonesia"] = flagIdArray[4]
            this["country_vietnam"] = flagIdArray[5]
            this["country_philippines"] = flagIdArray[6]
            this["country_thailand"] = flagIdArray[7]
            this["country_south_korea"] = flagIdArray[8]
            this["country_japan"] = flagIdArray[9]
            this["country_india"] = flagIdArray[10]
            this["country_morocco"] = flagIdArray[11]
            this["country_usa"] = flagIdArray[12]
            this["country_ukraine"] = flagIdArray[13]
        }


        /**
         * Returns the mapped drawable id, or 0 when the key is absent or maps to null; for
         * example, "country_japan" gives flagIdArray[9], while "country_france" gives 0.
         */
        fun getFlagId(key: String): Int {
            return if (flagMap.containsKey(key)) {
                return flagMap[key]?.let { return it } ?: 0
            } else {
                0
            }
        }
    }

    internal class Holder {
        companion object
    }
}
