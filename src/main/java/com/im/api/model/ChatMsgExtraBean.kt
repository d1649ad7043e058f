package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

/**
 * @Description: 消息的extra字段定义
 */
@ProguardKeepClass
data class ChatMsgExtraBean(
    var needPay: String? = "",
    var isPrivateAlbum: Int = 0,
    var sendSysLanguage: String = "",
    var translateText: String? = "",
    var reply5Min: Int = 0,
    var normalOrder: Boolean? = null,
    var hasPlayed:  Boolean=  false, //是否已播放
    var needTranslate:  Boolean = false,
)
