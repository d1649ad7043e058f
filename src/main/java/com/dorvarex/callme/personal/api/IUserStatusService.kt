package com.dorvarex.callme.personal.api

import io.reactivex.Observable

/**
 * Describe: 用户状态相关Api
 */
interface IUserStatusService {

    /**
     * 单个用户，获取主播当前状态
     */
    fun querySingleUserStatus(uid: Long): Observable<Int>

    /**
     * 多个用户，获取主播当前状态
     */
    fun batchQueryUserStatus(uids: List<Long>): Observable<HashMap<String, Int>>

}
