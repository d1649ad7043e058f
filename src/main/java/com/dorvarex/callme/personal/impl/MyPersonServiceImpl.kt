/*
 * Opens the user's own page: toMy starts MyActivity, and getMyFragmentCls returns MyFragment's
 * class so callers can create the fragment themselves.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import androidx.fragment.app.Fragment
import com.dorvarex.callme.personal.activity.MyActivity
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.personal.fragment.MyFragment
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IMyPersonService::class)
class MyPersonServiceImpl:IMyPersonService{
    override fun toMy(context: Context) {
        MyActivity.start(context)
    }

    override fun getMyFragmentCls(): Class<out Fragment> = MyFragment::class.java
}
