package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

/**
 * 1:待机，2:聊天中
 * waitState : 0 不在等待列表，1 在等待列表,获取的时候，如果在等待中，就是当前的等待类型，否则为 0
 * waitType : 0、会话，1：随机视频 2、指定相亲-接收方 3、指定相亲-主叫方
 */
@ProguardKeepClass
data class AnchorStatus(var status : Int, var waitState : Int, var sid : Long, var disabledWaitType : Int)
