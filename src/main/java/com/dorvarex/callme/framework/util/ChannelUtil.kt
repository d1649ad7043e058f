/*
 * Turns the raw channel string from the athena library into the name the app reports. Marker digit
 * runs become punctuation first, then a few short names are mapped to longer forms, and any other
 * value passes through unchanged.
 */
package com.dorvarex.callme.framework.util

object ChannelUtil {

    private var NINE_APPS_CHANNEL = "9apps_int"
    private var APTOIDE_CHANNEL = "aptoide_int"

    private var OFFICIAL_ADS_CHANNEL = "official-ads"
    private var UPTODOWN_CHANNEL = "uptodown_int"

    private const val OFFICIAL_CHANNEL = "official"
    private const val APK_PURE_CHANNEL = "ApkPure"
    private const val SOFTSONIC_CHANNEL = "softsonic"

    private const val XIAOMI_CHANNEL = "xiaomiglobal_int"
    private const val VIVO_CHANNEL = "vivoglobal_int"
    private const val OPPO_CHANNEL = "oppo_int"

    private var FIRST_MARKER = "11111"
    private var SECOND_MARKER = "22222"

    /**
     * 获取 Channel
     */
    fun getChannel(): String {
        var channel = getRawChannel()
        // replace swaps every occurrence, so "a11111b11111c" becomes "a_b_c". The dash step then
        // runs on the already rewritten string.
        if (channel.contains(FIRST_MARKER)) {
            channel = channel.replace(FIRST_MARKER, "_")
        }
        if (channel.contains(SECOND_MARKER)) {
            channel = channel.replace(SECOND_MARKER, "-")
        }
        // Matching is exact and case-sensitive: "9apps" yields "9apps_int", while "9Apps" is
        // returned as is.
        channel = when (channel) {
            "9apps" -> NINE_APPS_CHANNEL
            "officialAds" -> OFFICIAL_ADS_CHANNEL
            "uptodown" -> UPTODOWN_CHANNEL
            "aptoide" -> APTOIDE_CHANNEL
            else -> channel
        }
        return channel
    }
    
    private fun getRawChannel():String {
        val rawChannel:String = tv.athena.util.ChannelUtil.getChannel(BasicConfig.getAppContext())
        return rawChannel
    }
}
