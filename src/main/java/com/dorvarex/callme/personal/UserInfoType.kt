/*
 * Captures UserInfo as a runtime Type for Gson's generic deserialization.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.google.gson.reflect.TypeToken

class UserInfoType : TypeToken<UserInfo>()
