/*
 * Copies the fields of a gift broadcast into a new GiftMessage, including combo and gift-info
 * details when they are present.
 */
package com.selnovel.live.gift.util

import com.selnovel.live.gift.bean.GiftMessage
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo

class ChatEventConverter {
    companion object {
        private var TAG = "ChatEventConvertToInfo"

        fun convertToInfo(comboInfo: GiftBroInfo): GiftMessage {
            val giftMessage = GiftMessage()
            // Fields are stored under unrelated GiftMessage names: for example, senderuid goes
            // into timestamp, sendernickname into message, and recveruid into sequence, so readers
            // must follow this exact mapping.
            giftMessage.let {
                it.name = comboInfo.expend
                it.type = comboInfo.propsId
                it.subType = comboInfo.count
                it.status = comboInfo.usedChannel
                it.timestamp = comboInfo.senderuid
                it.message = comboInfo.sendernickname
                it.sequence = comboInfo.recveruid
                it.extra = comboInfo.recvernickname
                it.time = comboInfo.realRecveruid
                it.title = comboInfo.realRecvernickname
            }
            // count is set only when combo info exists; otherwise it keeps the GiftMessage
            // default.
            comboInfo.giftComboInfo?.let {
                giftMessage.count = it.comboHits
            }
            comboInfo.giftInfo?.let {

                // Joins urlPrefix and staticIcon directly, without adding a separator between
                // them.
                giftMessage.text = it.urlPrefix + it.staticIcon
                giftMessage.url = it.name
                giftMessage.payload = it.desc
            }
            return giftMessage
        }
    }


}
