package com.dorvarex.guestclient.bean

import java.io.Serializable

import tv.athena.annotation.ProguardKeepClass

/**
 * 多人房间
 */
@ProguardKeepClass
data class MultiRoom(
    val sid: Long,
    val name: String,
    val hot: Int,
    val payCount: Int,
    val avatarList: List<String>,
    val roomType: Int
) : Serializable
