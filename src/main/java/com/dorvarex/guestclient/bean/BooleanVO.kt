/*
 * Wraps a single Boolean value in a mutable field.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class BooleanVO(
        var boolVal: Boolean
)
