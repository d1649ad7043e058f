/*
 * Appends query parameters to a URL and classifies URLs as video by their path extension. Neither
 * method keeps state, and assembleUrl logs each result as a warning.
 */
package com.dorvarex.callme.framework.util

import com.dorvarex.callme.framework.log.FrameworkLog
import java.net.URL
import java.util.HashMap

object UrlUtil {
    private const val TAG = "UrlUtil"

    /**
     * 拼接 URL 和 参数 hashMap
     */
    fun assembleUrl(url: String, params: HashMap<String, String?>): String {
        val assembledUrlBuilder = StringBuilder(url)
        // The check is made once on the original url, so a base that already has "?" gets every
        // pair joined with "&".
        val containsQuesMarkFlag: Boolean = assembledUrlBuilder.contains("?")

        var firstFlag = true
        for (key: String in params.keys) {
            // Null values are skipped along with their keys. Pairs are appended without encoding,
            // in the HashMap's iteration order. For example, "a.com" with {x=1, y=null} gives
            // "a.com?x=1".
            if (params[key] != null) {
                if (firstFlag && containsQuesMarkFlag.not()) {//不带问号的依次添加?key=value&key=value
                    assembledUrlBuilder.append("?")
                    firstFlag = false
                } else {
                    assembledUrlBuilder.append("&")
                }
                assembledUrlBuilder.append(key)
                assembledUrlBuilder.append("=")
                assembledUrlBuilder.append(params[key])
            }
        }
        FrameworkLog.w(TAG, "assembleUrl result = $assembledUrlBuilder")
        return assembledUrlBuilder.toString()
    }

    /**
     * 是否是视频 URL
     * 视频 URL 后缀主要分为下面几种：avi、rm、wmv、mp4、rmvb、flv
     */
    fun isVideoUrl(url: URL): Boolean {
        // Only the path is tested, without regard to case, so "/v/CLIP.MP4?x=1" matches.
        return url.path.endsWith(".mp4", true) ||
                url.path.endsWith(".avi", true) ||
                url.path.endsWith(".rm", true) ||
                url.path.endsWith(".wmv", true) ||
                url.path.endsWith(".rmvb", true) ||
                url.path.endsWith(".flv", true)
    }
}
