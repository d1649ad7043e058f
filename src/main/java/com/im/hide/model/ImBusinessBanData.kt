package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * One user a business ban event bans or unbans.
 */
@ProguardKeepClass
data class ImBusinessBanData(val uid: Long)
