package com.im.hide.customcontent

import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.UserInfoCardInfo
import tv.athena.annotation.ProguardKeepClass

/**
 * A user's card (uid, name, avatar, age, sex, country) sent in the chat.
 */
@ProguardKeepClass
class UserInfoCardContent(val info: UserInfoCardInfo) : Content() {
    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600008, UserInfoCardContent::class.java, { Gson().toJson(it.info) }, {
                UserInfoCardContent(parseJson(it) ?: UserInfoCardInfo(null, null, null, null, null, null, null, null))
            }))
        }
    }
}
