package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

/**
 * 关系网
 */
@ProguardKeepClass
data class FriendRelationResult(
    val relations: MutableMap<Long, Int>,
)
