/*
 * Immutable invite data: user id, invite and bind codes, bonus coin, coins already gained and
 * success count; @Keep stops shrinking from removing or renaming it.
 */
package com.dorvarex.callme.share.bean

import androidx.annotation.Keep

@Keep
data class InviteInfoResult(val uid: Long,
                            val chargeTargetText: String,
                            val bonusCoin: Long,
                            val inviteCode: String,
                            val alreadyGainCoin: Int,
                            val successCount: Int,
                            val bindCode: String)
