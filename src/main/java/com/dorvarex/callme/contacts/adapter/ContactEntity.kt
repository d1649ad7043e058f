/*
 * Holds a ContactBean list plus lastId and hasMore. @Keep preserves it through code shrinking.
 */
package com.dorvarex.callme.contacts.adapter

import androidx.annotation.Keep

@Keep
data class ContactEntity(
        var list: ArrayList<com.dorvarex.callme.commonresource.entity.ContactBean>,
        var lastId: String,
        var hasMore: Boolean
)
