package com.dorvarex.callme.framework.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * A request pushed to one user in a room, such as another user asking for a gift ("ask_gift"):
 * who asks (fromUid) and what, as JSON (extend).
 */
@ProguardKeepClass
class UnicastRequest {
    private var type: String? = null
    var fromUid: Long? = null
    var extend: String? = null

    fun getType(): String? {
        return type
    }
}
