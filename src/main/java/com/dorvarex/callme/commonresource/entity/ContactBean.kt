/*
 * Holds one contact as an ObjectBox entity keyed by uid, which the caller assigns instead of
 * ObjectBox, so putting an existing uid overwrites that record.
 */
package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
@Keep
data class ContactBean(
    @Id(assignable = true)
    var uid: Long,
    var type: Byte? = null,
    var nickname: String?,
    var sex: Int? = 0,
    var avatar: String?,
    var age: Int? = 0,
    var region: String?,
    var regionIcon: String?,
    var officialUser: Boolean,
    var indexStr: String,
)
