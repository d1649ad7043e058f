/*
 * Matches a URL when its host contains an entry of hosts and its encoded path contains an entry of
 * paths; an entry "all", in any case, matches anything.
 */
package com.dorvarex.callme.framework.cronet2

import androidx.annotation.Keep
import okhttp3.HttpUrl

@Keep
data class CronetUrl(
    var hosts: List<String> = emptyList(),
    var paths : List<String> = emptyList()
){
     fun isSupportUrl(url: HttpUrl): Boolean {
         if (isSupportUrl(url.host(), hosts)) {
             return isSupportUrl(url.encodedPath(), paths)
         }
         return false
     }

     private fun isSupportUrl(url: String, urls: List<String>): Boolean {
         // An empty list never matches, so empty hosts or paths reject every URL.
         if (urls.isNullOrEmpty()) {
             return false
         }
         for (s in urls) {
             if (url.contains(s, false) || "all".equals(s, true)) {
                 return true
             }
         }
         return false
     }
 }
