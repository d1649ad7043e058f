/*
 * Holds a mutable resource id in a data class kept by @Keep.
 */
package com.selnovel.live.gift.event

import androidx.annotation.Keep

@Keep
data class PaySecretSucEvent(var resId: String)
