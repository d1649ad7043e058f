package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep

/**
 * Des：匹配所需币不足
 */
@Keep
class PayMatchCoinsNotEnoughEvent
