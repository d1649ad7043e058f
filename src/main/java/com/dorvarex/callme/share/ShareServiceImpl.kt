/*
 * Implements IShareService by starting ShareInviteActivity from the caller's Context, and is
 * annotated for registration under the IShareService interface.
 */
package com.dorvarex.callme.share

import android.content.Context

import com.dorvarex.callme.share.activity.ShareInviteActivity

import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IShareService::class)
class ShareServiceImpl : IShareService {
    override fun toShareApp(context: Context) {
        ShareInviteActivity.start(context)
    }
}
