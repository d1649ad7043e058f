/*
 * Routes both anchor entry points to ApplyAnchorActivity.start, which gets true for applying and
 * false for reviewing; the login and clear-task flags pass through unchanged.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity
import com.dorvarex.callme.personal.api.IApplyAnchorService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IApplyAnchorService::class)
class ApplyAnchorServiceImpl:IApplyAnchorService {
    override fun toApplyAnchor(context: Context, isFromLogin: Boolean, clearTask: Boolean) {
        ApplyAnchorActivity.start(context,true,isFromLogin,clearTask)
    }

    override fun toReviewAnchor(context: Context, isFromLogin: Boolean, clearTask: Boolean) {
        ApplyAnchorActivity.start(context,false,isFromLogin,clearTask)
    }
}
