package com.dorvarex.callme.framework.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * A request one user sends another through callme_common/unicastRequest ("ask_gift": extend holds
 * the gift as JSON), as the unicast delivers it.
 */
@ProguardKeepClass
data class UnicastRequest(
    val fromUid: Long? = null,
    val recvUid: Long? = null,
    val type: String? = null,
    val extend: String? = null
)
