package com.im.hide.repository

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import io.reactivex.Observable
import tv.athena.core.axis.ServiceAxis

/**
 * A user's profile as an Observable: the first answer of IUserInfoService (cache or server).
 */
object UserRepository {
    fun getUserInfo(uid: Long): Observable<UserInfo> = Observable.create { emitter ->
        val service = ServiceAxis.getService(IUserInfoService::class.java)
        if (service == null) {
            emitter.onError(IllegalStateException("IUserInfoService missing"))
            return@create
        }
        service.getUserInfo(uid, object : OnValueListener<UserInfo> {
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
}
