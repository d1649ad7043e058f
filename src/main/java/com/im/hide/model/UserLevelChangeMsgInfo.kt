/*
 * Carries a user's new level and the name of its award.
 */
package com.im.hide.model

import androidx.annotation.Keep

@Keep
data class UserLevelChangeMsgInfo(
    val level: Int,
    val awardName: String,
)
