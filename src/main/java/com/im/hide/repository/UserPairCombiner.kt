/*
 * Orders two user infos so that the one whose uid equals AccountProvider.uid comes first, and
 * passes the flag through unchanged.
 */
package com.im.hide.repository

import com.dorvarex.callme.commonresource.entity.UserInfo
import io.reactivex.functions.Function3
import tv.athena.auth.api.AccountProvider

internal object UserPairCombiner :
    Function3<UserInfo, UserInfo, Boolean, Triple<UserInfo, UserInfo, Boolean>> {
    override fun apply(t1: UserInfo, t2: UserInfo, t3: Boolean): Triple<UserInfo, UserInfo, Boolean> =
        combine(t1, t2, t3)

    fun combine(
        user1: UserInfo,
        user2: UserInfo,
        flag: Boolean
    ): Triple<UserInfo, UserInfo, Boolean> =
        if (user1.uid == AccountProvider.uid) Triple(user1, user2, flag) else Triple(
            user2,
            user1,
            flag
        )
}
