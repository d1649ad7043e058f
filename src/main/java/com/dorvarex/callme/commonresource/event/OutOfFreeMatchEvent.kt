package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep

/**
 * Des：免费匹配次数用完
 */
@Keep
class OutOfFreeMatchEvent
