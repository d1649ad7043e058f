package com.im.hide.conversation.model

import java.io.Serializable
import tv.athena.annotation.ProguardKeepClass

/**
 * One recent visitor of my profile (dating_user/queryVisitors).
 */
@ProguardKeepClass
class RecentVisitorItem : Serializable {
    var uid: Long = 0
}
