/*
 * Mutable row model for the invite list. indexStr is lateinit and must be set before binding,
 * because the adapter reads its first character.
 */
package com.dorvarex.callme.contacts.adapter

import android.net.Uri
import androidx.annotation.Keep

@Keep
class InviteContactBean {
    lateinit var indexStr: String
    var contactId: Long = 0
    var name: String? = null
    var avatar: Uri? = null
    var phoneNumber: String? = null
    // 归一化手机号
    var phoneNormalizedNumber: String? = null
}
