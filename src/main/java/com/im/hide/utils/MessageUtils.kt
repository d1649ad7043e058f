/*
 * Decides whether a message counts as the user's own using the normalOrder flag in its appExtra
 * JSON. It also stores and looks up translated text in an ObjectBox box keyed by message uuid.
 * saveTranslation uses findTranslation to choose between updating an existing record and adding a
 * new one.
 */
package com.im.hide.utils

import com.dorvarex.callme.commonresource.entity.TranslatedBean
import com.dorvarex.callme.commonresource.entity.TranslatedBean_
import com.dorvarex.callme.commonresource.util.ObjectBoxManager
import com.google.gson.Gson
import com.hummer.im.HMR
import com.hummer.im.model.chat.Message
import com.im.api.model.ChatMsgExtraBean
import io.objectbox.Box

object MessageUtils {

    private val gson: Gson by lazy { Gson() }

    private val translateBox: Box<TranslatedBean> by lazy {
        ObjectBoxManager.boxStore.boxFor(TranslatedBean::class.java)
    }

    fun isSelfMessage(message: Message): Boolean {
        val msgExtra = parseExtra(message)
        // normalOrder null or true means "sent by me"; false inverts it, so a message the user
        // sent counts as not self.
        return if (msgExtra?.normalOrder != null) {
            (if (msgExtra.normalOrder == true) HMR.isMe(message.sender)
            else !HMR.isMe(message.sender))
        } else {
            HMR.isMe(message.sender)
        }
    }

    fun saveTranslation(message: Message, translatedText: String?) {
        // Null or empty text is ignored, so an existing translation is never cleared.
        if (translatedText.isNullOrEmpty()) return
        val translateBean = findTranslation(message)
        if (translateBean == null) {
            val bean = TranslatedBean()
            bean.uuid = message.uuid
            bean.translatedText = translatedText
            translateBox.put(bean)
        } else {
            // Putting the found bean again overwrites its existing record instead of adding a
            // second one for the same uuid.
            translateBean.translatedText = translatedText
            translateBox.put(translateBean)
        }
    }

    fun parseExtra(message: Message?): ChatMsgExtraBean? {
        // Returns null for a null message or an empty appExtra; malformed JSON makes Gson throw.
        return if (message == null || message.appExtra.isNullOrEmpty()) {
            null
        } else {
            gson.fromJson(message.appExtra, ChatMsgExtraBean::class.java)
        }
    }

    fun findTranslation(message: Message): TranslatedBean? {
        // Returns the first record with a matching uuid, or null if there is none; use closes the
        // query afterwards.
        return translateBox.query().equal(TranslatedBean_.uuid, message.uuid).build().use { it.findFirst() }
    }
}
