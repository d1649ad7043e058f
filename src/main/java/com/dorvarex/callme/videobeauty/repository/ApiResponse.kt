package com.dorvarex.callme.videobeauty.repository

import androidx.annotation.Keep

/**
 * The JSON envelope of the sticker/emoticon HTTP api: result code, message and payload.
 */
@Keep
data class ApiResponse<T>(val code: Int = 0, val message: String? = null, val data: T? = null)
