/*
 * Holds a user's card profile; every field is nullable, so each may be absent.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class UserInfoCardInfo(
    val uid: Long?,
    val nickname: String?,
    val avatar: String?,
    val age: Int?,
    val sex: Int?,
    val country: String?,
    val region: String?,
    val regionIcon: String?
) {
}
