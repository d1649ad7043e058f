/*
 * Entrance queries answer through CommonCallback, with either a typed result or a nullable error
 * code and throwable.
 */
package com.dorvarex.guestclient

interface IRecommendEntranceService {

    fun applyEntranceEnabled(callback: CommonCallback<Boolean>)

    fun applyEntranceThreeAvatarView(callback: CommonCallback<List<String>>)

    interface CommonCallback<T> {
        fun onSuccess(t: T)
        fun onFailed(errorCode: Int?, ex: Throwable?)
    }
}
