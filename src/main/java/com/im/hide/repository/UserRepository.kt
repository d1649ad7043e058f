package com.im.hide.repository

import com.dorvarex.callme.commonresource.entity.UserInfo
import io.reactivex.Observable

/**
 * A user's profile as an Observable (the first answer, cached or from the server).
 */
object UserRepository {
    fun getUserInfo(uid: Long): Observable<UserInfo> = UserInfoRepository.instance.getUserInfo(uid, true)
}
