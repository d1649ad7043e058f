package com.dorvarex.callme.personal.model

/**
 * One received gift shown on a profile: its icon and how many were received.
 */
class GiftsInfoBean {
    var giftUrl: String? = null
    var giftCount: Int = 0
}
