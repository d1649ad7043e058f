/*
 * Defines app-wide live services: setup through init, top-activity lookup, match-mode start and
 * stop marks, and live and media state queries.
 */
package com.dorvarex.live.api

import android.app.Activity
import android.content.Context

interface ILiveGlobalService {
    fun init(context: Context)
    /**
     * 获取直播 activity 的类
     */
    fun getLiveActivityClass(): Class<out Activity>
    /**
     * 获取activity栈顶
     */
    fun getTopActivity(isForContact: Boolean = false): Activity?
    fun getLiveRoomExposedImpl(): ILiveRoomExposed?
    fun markBusinessMatchingStart(uid: Long)
    fun markBusinessMatchingStop()
    fun isMatchMode(): Boolean
    fun isUserOnLive(): Boolean
    /**
     * Either half of the returned Pair may be null.
     */
    fun getMediaStreamInfo(): Pair<String?, String?>
}
