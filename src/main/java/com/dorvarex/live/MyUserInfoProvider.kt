/*
 * Provides the current user's info as a function value. Each call looks up IUserInfoService
 * through ServiceAxis and yields null when no service is found.
 */
package com.dorvarex.live

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.core.axis.ServiceAxis

internal class MyUserInfoProvider : () -> UserInfo? {

    override fun invoke(): UserInfo? {
        return ServiceAxis.instance.getService(IUserInfoService::class.java)?.getMyUserInfo()
    }

}
