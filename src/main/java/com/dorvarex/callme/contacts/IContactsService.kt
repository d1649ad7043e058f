/*
 * Defines the contacts feature contract: the fragment class to show, and a Boolean stream for a
 * given fragment.
 */
package com.dorvarex.callme.contacts

import androidx.fragment.app.Fragment
import io.reactivex.Observable

interface IContactsService {

    fun getContactsFragmentCls(): Class<out Fragment>

    /**
     * 获取通讯录推荐入口
     */
    fun getRecommendEntranceResult(fragment: Fragment): Observable<Boolean>
}
