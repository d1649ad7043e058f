/*
 * Carries one slot's display data from the view model to the UI. Position, level, delay, repeat
 * count and effect URL are fixed at construction, while sender, receiver, icon and count are read
 * from the attached gift broadcast info on each access.
 */
package com.selnovel.live.gift.streamlight.model

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import org.json.JSONObject

class StreamLightEntry(val pos: Int, val level: Int, val delayTime: Long, val times: Int,
                       val info: GiftBroInfo?, effectUrl: String) {

    var effectUrl: String = ""
        private set

    /**
     * Every derived getter dereferences info with !!, so reading any of them on an entry built
     * with a null info throws.
     */
    val senderAvatar: String
        get() = parseSenderAvatar(info!!.expend)

    val staticIconUrl: String
        get() = String.format("%s%s", info!!.giftInfo.urlPrefix, info!!.giftInfo.staticIcon)

    val senderNickname: String
        get() = info!!.sendernickname

    val receiverNickname: String
        get() = info!!.recvernickname

    val count: Int
        get() = info!!.count

    init {
        this.effectUrl = effectUrl
    }

    private fun parseSenderAvatar(t: String?): String {
        return if (t != null && t != "") {
            val json = JSONObject(t)
            val avatar = if (json.optString("senderAvatar") != null) json.optString("senderAvatar") else ""
            avatar
        } else {
            ""
        }
    }

    override fun toString(): String {
        return "StreamLightEntry(pos=$pos, level=$level, delayTime=$delayTime, info=$info, animationTimes=$times, effectUrl='$effectUrl')"
    }
}
