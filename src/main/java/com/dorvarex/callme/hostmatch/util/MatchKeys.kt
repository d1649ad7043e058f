/*
 * Holds two private string key constants, reachable only inside this object.
 */
package com.dorvarex.callme.hostmatch.util

object MatchKeys {
    private const val KEY_MATCH_INFO = "key_match_info"
    private const val KEY_MATCH_ID = "key_match_id"
}
