/*
 * For each picture path, reads only the image size first, picks a power-of-two sample size and
 * decodes the reduced bitmap. It then compresses that bitmap to JPEG at quality 80 and puts the
 * base64 bytes in a data URI inside a JSON object. toJsonString does this for an array of paths
 * and keeps only the ones that decoded.
 */
package com.dorvarex.callme.webview.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * Turns picked pictures into small base64 JPEG thumbnails for the page:
 * {"path": file path, "base64": "data:image/jpeg;base64,..."}.
 */
object ThumbnailUtil {
    private const val MAX_SIDE = 200

    @JvmStatic
    fun toJsonObject(path: String?): JSONObject? {
        if (path.isNullOrEmpty()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // The sample size doubles until both sides divided by it are at most 400. For example,
        // 3000x2000 goes through 2, 4 and 8, reaching 375x250 at 8. If the file cannot be read,
        // its sizes are not positive, so the sample stays 1, the full decode returns null and the
        // path yields null.
        while (bounds.outWidth / sample > MAX_SIDE * 2 || bounds.outHeight / sample > MAX_SIDE * 2) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        bitmap.recycle()
        return JSONObject()
            .put("path", path)
            .put("base64", "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
    }

    @JvmStatic
    fun toJsonString(paths: Array<String>?): String {
        val array = JSONArray()
        paths?.forEach { p -> toJsonObject(p)?.let { array.put(it) } }
        return array.toString()
    }
}
