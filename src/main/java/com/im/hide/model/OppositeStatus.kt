package com.im.hide.model

/**
 * The chat peer's state shown in the chat's dating banner.
 */
data class OppositeStatus(val uid: Long, val status: Int)
