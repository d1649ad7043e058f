package com.im.hide.conversation.model

import java.io.Serializable
import tv.athena.annotation.ProguardKeepClass

/**
 * Reply of dating_user/hideToUidHeart; the callers read only its code.
 */
@ProguardKeepClass
class ReplyFavorMeResponse : Serializable
