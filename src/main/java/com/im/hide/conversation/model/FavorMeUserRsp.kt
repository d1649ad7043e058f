/*
 * A Serializable response: an optional FavorMeUser list plus a total that defaults to 0.
 */
package com.im.hide.conversation.model

import java.io.Serializable
import tv.athena.annotation.ProguardKeepClass

/**
 * 关注我的用户列表
 */
@ProguardKeepClass
class FavorMeUserRsp : Serializable {

    var list: List<FavorMeUser>? = null
    var total: Int = 0

}
