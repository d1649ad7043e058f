package com.im.hide.helper

import android.content.Context

/**
 * The one-to-one chat open on screen (my uid and the peer's), or none.
 */
class ChatHelper private constructor() {
    @Volatile
    var myUid: String? = null
        private set

    @Volatile
    var peerUid: String? = null
        private set

    fun setSession(myUid: String?, peerUid: String?, context: Context?) {
        this.myUid = myUid
        this.peerUid = peerUid
    }

    fun clearSession() {
        myUid = null
        peerUid = null
    }

    companion object {
        private val INSTANCE = ChatHelper()

        @JvmStatic
        fun getInstance(): ChatHelper = INSTANCE
    }
}
