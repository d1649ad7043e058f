package com.dorvarex.callme.framework.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * A request one user sends another through the server (callme_common/unicastRequest): its type
 * ("ask_gift" asks for a gift) and extend (for "ask_gift", the gift's JSON).
 */
@ProguardKeepClass
class UnicastRequest {
    var fromUid: Long? = null
    var targetUid: Long? = null
    private var type: String? = null
    var extend: String? = null

    fun getType(): String? = type
}
