package com.selnovel.live.gift.streamlight.model

/**
 * A combo update for the slot `type` (1 or 2): the new combo count and the timing of its level.
 */
data class StreamLightAction(val type: Int, val value: Long, val level: Int, val displayTime: Long, val effectKey: String)
