package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 可以申请礼物的用户
 */
@ProguardKeepClass
class CouldRequestGiftMemberVO : MemberzVO()
