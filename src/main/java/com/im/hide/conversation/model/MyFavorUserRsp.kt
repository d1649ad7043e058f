/*
 * A Serializable response holding a MyFavorUser list and a total, both of which can be set only
 * inside the class.
 */
package com.im.hide.conversation.model

import java.io.Serializable
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class MyFavorUserRsp : Serializable {
    var list: List<MyFavorUser>? = null
        private set
    var total: Int = 0
        private set
}
