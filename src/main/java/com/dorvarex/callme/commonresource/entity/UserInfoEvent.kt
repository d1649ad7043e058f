package com.dorvarex.callme.commonresource.entity

/** A user's profile changed; published on RxBus with the new profile. */
class UserInfoEvent(val userInfo: UserInfo)
