/*
 * Bridge the host passes to the moment module through initConfiguration. Phone-binding results
 * come back as Int codes through the callbacks.
 */
package com.duowan.momentmodule.api

import android.content.Context

interface IConfiguration {
    fun checkAndBindPhone(context: Context, from: Int, callback: ((Int) -> Unit)?)

    fun getBindPhoneStatus(callback: (Int) -> Unit)

    fun openProfile(uid: Long)

    fun black(uid: Long)
}
