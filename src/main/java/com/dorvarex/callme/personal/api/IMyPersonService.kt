/*
 * Opens the user's own page, or returns its Fragment subclass so that the caller creates and hosts
 * the instance.
 */
package com.dorvarex.callme.personal.api

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * 我的个人主页Service
 */
interface IMyPersonService {
    fun toMy(context: Context)
    fun getMyFragmentCls(): Class<out Fragment>
}
