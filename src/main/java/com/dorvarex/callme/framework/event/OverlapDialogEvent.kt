/*
 * Immutable data class implementing SlyMessage, with value equality over all four properties.
 */
package com.dorvarex.callme.framework.event

import tv.athena.annotation.ProguardKeepClass
import tv.athena.core.sly.SlyMessage

@ProguardKeepClass
public data class OverlapDialogEvent(val sid: Long, val text: String, val giftIconUrl: String, val giftCount: Int) : SlyMessage
