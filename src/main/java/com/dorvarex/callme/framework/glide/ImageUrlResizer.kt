/*
 * Rewrites image URLs so the server returns a copy sized for the target view. resizeImageUrl
 * checks cases in a fixed order: gifs on the asset host lose their query, a zero size leaves the
 * URL as is, autoZoom=0 fills the URL's own placeholders, and mp4 or non-http URLs pass through.
 * Any other URL gets a host-specific suffix. Suffix templates come from a JSON map in
 * MultiProcessSharedPref, keyed by host, with a built-in default that covers two hosts.
 */
package com.dorvarex.callme.framework.glide

import android.net.Uri
import android.text.TextUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import org.json.JSONObject
import java.net.URLEncoder

object ImageUrlResizer {

    /**
     * 根据view的大小调整url
     */
    fun resizeImageUrl(imageUrl: String?, width: Int, height: Int): String? {
        // A null URL gives null, and nothing else is checked.
        if (imageUrl == null)
            return null

        var newUrl = imageUrl

        //gif图不调整url，去掉参数下载原图
        if (newUrl.contains(".gif") && newUrl.contains("assets.media.example")) {
            // Everything from the first "?" is dropped, so "x.gif?w=1" becomes "x.gif".
            return if (newUrl.indexOf("?") != -1) newUrl.split("?")[0] else newUrl
        }

        // This check comes before the autoZoom step, so with a zero size any {w}/{h} placeholders
        // stay unfilled.
        if (width == 0 || height == 0)
            return newUrl

        // No suffix is added here; for example "...?autoZoom=0&s={w}x{h}" at 100x50 becomes
        // "...&s=100x50".
        if (isAutoZoomDisabled(newUrl)) {
            newUrl = replaceHeightPlaceholder(newUrl, height)
            return replaceWidthPlaceholder(newUrl, width)
        }
        //视频
        if (newUrl.contains(".mp4")) {
            return newUrl
        }
        //本地图片资源
        if (!newUrl.startsWith("http")) {
            return newUrl
        }

        //检查是否在map里面配置了规则
        var imgSuffix: String? = resizeWithHostSuffix(newUrl, width, height)

        if (!TextUtils.isEmpty(imgSuffix)) {
            newUrl = if (newUrl.contains("?")) {
                "$newUrl&$imgSuffix"
            } else {
                "$newUrl?$imgSuffix"
            }
        }
        return newUrl

    }

    /**
     * 判断autoZoom是不是disable的
     */
    private fun isAutoZoomDisabled(url: String): Boolean {
        // Any parse failure counts as autoZoom enabled.
        return try {
            val uri = Uri.parse(url)
            val autoZoom = uri.getQueryParameter("autoZoom")
            autoZoom != null && autoZoom == "0"
        } catch (e: Throwable) {
            false
        }

    }

    /**
     * 根据host调整规则
     */

    private fun resizeWithHostSuffix(url: String, width: Int, height: Int): String? {
        val imgSuffixDefaultValue = "{\"images.media.example\" : \"imageView2/1/w/{w}/h/{h}/format/webp/auto-orient\", \"assets.media.example\" : \"imageView2/1/w/{w}/h/{h}/format/webp/auto-orient\"}"
        // A stored map replaces the default completely; malformed JSON makes the JSONObject
        // constructor throw to the caller.
        val imgSuffixMap = MultiProcessSharedPref.getInstance().getString("resize_image_url_suffix_map", imgSuffixDefaultValue)
        val imgSuffixMapObject = JSONObject(imgSuffixMap!!)
        val uri = Uri.parse(url)
        // optString returns "" for a host missing from the map, and the next line turns that into
        // null.
        val hostImgSuffix = imgSuffixMapObject.optString(uri.host)
        if (TextUtils.isEmpty(hostImgSuffix)) return null
        val imageSuffix = replaceHeightPlaceholder(hostImgSuffix, height)
        return replaceWidthPlaceholder(imageSuffix, width)

    }

    private fun replaceWidthPlaceholder(url: String, width: Int): String {
        // The raw placeholder is tried first; otherwise its percent-encoded form "%7Bw%7D" is
        // replaced.
        return if (url.contains("{w}"))
            url.replace("{w}", width.toString())
        else url.replace(URLEncoder.encode("{w}", "UTF-8"), width.toString())
    }

    private fun replaceHeightPlaceholder(url: String, height: Int): String {
        // The same rule as for width, using "{h}" or "%7Bh%7D".
        return if (url.contains("{h}"))
            url.replace("{h}", height.toString())
        else url.replace(URLEncoder.encode("{h}", "UTF-8"), height.toString())
    }
}
