package com.im.hide.repository

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import io.reactivex.Observable
import tv.athena.core.axis.ServiceAxis

/**
 * Profiles as Observables over IUserInfoService: mine, and another user's (cached copy first unless a fresh one
 * is asked for).
 */
class UserInfoRepository private constructor() {
    private fun service(): IUserInfoService? = ServiceAxis.getService(IUserInfoService::class.java)

    fun getSelfInfo(): Observable<UserInfo> = Observable.fromCallable {
        service()?.getMyUserInfo() ?: throw IllegalStateException("IUserInfoService missing")
    }

    fun getUserInfo(uid: Long, fromServer: Boolean): Observable<UserInfo> = Observable.create { emitter ->
        val service = service()
        if (service == null) {
            emitter.onError(IllegalStateException("IUserInfoService missing"))
            return@create
        }
        service.getUserInfo(uid, fromServer, MODE, object : OnValueListener<UserInfo> {
            override fun onCache(data: UserInfo?) = emit(data)

            override fun onRemote(data: UserInfo?, code: Int, msg: String) = emit(data)

            override fun onError(errorCode: Int, e: Throwable?) {
                if (!emitter.isDisposed) emitter.onError(e ?: IllegalStateException("getUserInfo $uid failed: $errorCode"))
            }

            private fun emit(data: UserInfo?) {
                if (data != null && !emitter.isDisposed) {
                    emitter.onNext(data)
                    emitter.onComplete()
                }
            }
        })
    }

    companion object {
        /** IUserInfoService's default query mode. */
        private const val MODE = 17

        @JvmStatic
        val instance = UserInfoRepository()
    }
}
