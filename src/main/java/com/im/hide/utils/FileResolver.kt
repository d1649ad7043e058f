package com.im.hide.utils

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Turns a picked media path or content:// uri into a readable local file path (content is copied to the cache).
 */
object FileResolver {
    fun resolve(context: Context, path: String): String {
        if (!path.startsWith("content://")) return path
        val uri = Uri.parse(path)
        val out = File(context.cacheDir, "resolved_" + (uri.lastPathSegment ?: System.currentTimeMillis().toString()).replace('/', '_'))
        context.contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } } ?: return path
        return out.absolutePath
    }
}
