/*
 * Immutable event carrying a single user id, kept by @Keep.
 */
package com.im.hide.event

import androidx.annotation.Keep

@Keep
data class ListAvatarClickEvent(val uid: Long)
