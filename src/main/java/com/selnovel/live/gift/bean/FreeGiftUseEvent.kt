/*
 * Empty marker event class that carries no data, only its type.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep

@Keep
class FreeGiftUseEvent
