/*
 * Four strings for one entrance animation; reading any unset one throws.
 */
package com.selnovel.live.gift.svgagift

class GiftEntranceInfo {
    lateinit var username:String
    lateinit var avatarUrl:String
    lateinit var svgaUrl:String
    lateinit var nameColor:String
}
