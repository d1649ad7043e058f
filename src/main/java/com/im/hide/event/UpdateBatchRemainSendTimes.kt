/*
 * Event carrying a choose type and its new remaining send count.
 */
package com.im.hide.event

import tv.athena.core.sly.SlyMessage

data class UpdateBatchRemainSendTimes(val chooseType: Int, val remainTimes: Long) :SlyMessage
