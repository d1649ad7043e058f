/*
 * Message carrying a chosen game's type and name to SlyMessage subscribers.
 */
package com.dorvarex.callme.game.event

import tv.athena.core.sly.SlyMessage

data class SelectGameEvent(val type:String, val name:String): SlyMessage
