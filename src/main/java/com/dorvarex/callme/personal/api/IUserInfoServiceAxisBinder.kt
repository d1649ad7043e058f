/*
 * Resolves IUserInfoService to UserInfoService for Axis, including its default getUserInfo
 * overloads; the clz argument is not read, and every call constructs a new UserInfoService.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.UserInfoService
import tv.athena.core.axis.AxisProvider

/**
 * [IUserInfoService] Axis Binder
 */
class `IUserInfoService$$AxisBinder` : AxisProvider<IUserInfoService> {
    override fun buildAxisPoint(clz: Class<IUserInfoService>): IUserInfoService {
        return UserInfoService()
    }
}
