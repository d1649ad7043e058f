/*
 * Supplies the current user's UserInfo by looking up IUserInfoService; if the lookup gives null,
 * so does this.
 */
package com.dorvarex.live2

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.core.axis.ServiceAxis

internal object MyUserInfoProvider : () -> UserInfo? {
    override fun invoke(): UserInfo? = ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()
}
