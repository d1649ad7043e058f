/*
 * Holds a user's privilege list and derives display effects from it. Every lookup goes through
 * getPrivilegeByTypeAndCategory, which picks the first unexpired entry with a matching type and
 * category. getExtendByTypeAndCategory then parses that entry's expand string as JSON, and the
 * avatar decoration, text effect and medal getters read from that JSON. Nothing is cached, so each
 * call rescans the list against the current clock.
 */
package com.dorvarex.callme.commonresource.entity

import android.text.TextUtils
import com.dorvarex.callme.framework.log.LogHelper
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class Privilege(
    val uid: Long?,
    val allPrivileges: List<UserPrivilege>?
) : Serializable {

    /**
     * 动态头像框
     * [dynamic, simHead]
     */
    fun getAvatarDecoration(
        dynamicType: String? = "dynamic",
        categoryType: String? = "simHead"
    ): AvatarDecoration? {

        // Uses the default User/HeadEffective privilege, so categoryType only chooses which key
        // inside its JSON holds the url.
        val extendJSONObject = getExtendByTypeAndCategory()

        extendJSONObject?.takeIf { it.has("type") && it.has(categoryType) }?.let { json ->

            val dynamic = json.get("type")
            val url = json.getString(categoryType)

            return if (TextUtils.isEmpty(url)) {
                null
            } else {
                AvatarDecoration().apply {
                    // True only when the JSON type value equals dynamicType; for example, type
                    // "dynamic" with the defaults gives a dynamic frame.
                    this.dynamic = dynamic == dynamicType
                    this.url = url
                }
            }
        }
        return null
    }


    /**
     * 公屏特效
     */
    val publicTextEffect: String?
        get() = getExtendByTypeAndCategory("Room", "PublicTextEffect")?.let { json ->
            "${json.optString("startColor") ?: ""}:${json.optString("endColor") ?: ""}"
        }


    /**
     * 头像下方的等级勋章
     */
    fun getHeadEffectMedalIfAny(): String? {
        getExtendByTypeAndCategory()?.takeIf {
            // The medal icon is returned only when the extend JSON's type is "rank"; a missing
            // icon key gives null.
            it.opt("type") == "rank"
        }?.let { json ->
            return json.optString("icon", null)
        }
        return null
    }

    /**
     * 入房特效
     */
    fun getEnterRoomEffect() = getPrivilegeByTypeAndCategory("Room", "EnterRoomEffect")?.url

    /**
     * 视频帧皮肤
     */
    fun getVideoFrameSkin() = getPrivilegeByTypeAndCategory("Room", "VideoFrameSkin")?.url


    private fun getPrivilegeByTypeAndCategory(type: String, category: String): UserPrivilege? {

        LogHelper.logWarning(TAG, "getPrivilegeByTypeAndCategory: type = $type, category $category, privilege $this")

        allPrivileges?.takeIf { it.isNotEmpty() }?.run {
            this.firstOrNull { privilege ->

                val time = System.currentTimeMillis()
                // An entry with a null endDate never expires; otherwise it counts only while the
                // current millisecond time is before endDate.
                privilege.type == type && privilege.category == category && (privilege.endDate == null || time < privilege.endDate)
            }?.run { return this }
        }
        return null
    }
    /**
     * 获取某个子类型下面的extend
     */
    private fun getExtendByTypeAndCategory(type: String = "User", category: String = "HeadEffective"): JSONObject? {
        return getPrivilegeByTypeAndCategory(type, category)?.run {
            // An empty or malformed expand string gives null, and parse errors are logged rather
            // than thrown.
            if (TextUtils.isEmpty(expand)) {
                return null
            }
            try {
                JSONObject(expand)
            } catch (e: JSONException) {
                LogHelper.logError(TAG, "getExtendByTypeAndCategory ${e.stackTrace}")
                null
            }
        }
    }


    /**
     * 有没有私人头像框
     */
    fun isPrivateHeadEffect(privilege: Privilege): Boolean {

        val time = System.currentTimeMillis()
        privilege.allPrivileges?.takeIf { it.isNotEmpty() }?.run {
            // Checks the privilege passed in, not this one, and ignores type, so any unexpired
            // HeadEffective entry counts.
            return this.any { it.category == "HeadEffective" && (it.endDate == null || time < it.endDate) }
        }
        return false
    }

    companion object {
        const val TAG = "Privilege"
    }
}
