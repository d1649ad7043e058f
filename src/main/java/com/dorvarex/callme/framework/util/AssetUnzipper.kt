package com.dorvarex.callme.framework.util

import android.content.Context
import com.dorvarex.callme.framework.log.LogHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Zip and file helpers: unpack a zip (from the assets or from a file) into a folder, write a
 * stream to a file, read a file, delete a file or folder. An unzip returns the number of files it
 * wrote, 0 when it failed; entries that would land outside the folder are skipped.
 */
object AssetUnzipper {
    private const val TAG = "AssetUnzipper"

    @JvmStatic
    fun unzipFromAssets(context: Context, assetName: String, destDir: String): Int =
        unzipSafely(destDir) { context.assets.open(assetName) }

    @JvmStatic
    fun unzip(context: Context, assetName: String, destDir: String): Int = unzipFromAssets(context, assetName, destDir)

    @JvmStatic
    fun unzip(zipPath: String, destDir: String?): Int =
        if (destDir == null) 0 else unzipSafely(destDir) { File(zipPath).inputStream() }

    private fun unzipSafely(destDir: String, open: () -> InputStream): Int = try {
        open().use { unzip(it, File(destDir)) }
    } catch (e: IOException) {
        LogHelper.logError(TAG, "unzip into $destDir failed: $e")
        0
    }

    private fun unzip(input: InputStream, dir: File): Int {
        dir.mkdirs()
        val root = dir.canonicalPath + File.separator
        var count = 0
        ZipInputStream(input).use { zin ->
            while (true) {
                val entry = zin.nextEntry ?: break
                val out = File(dir, entry.name)
                if (!out.canonicalPath.startsWith(root)) continue
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zin.copyTo(it) }
                    count++
                }
            }
        }
        return count
    }

    @JvmStatic
    fun readFile(path: String): String = File(path).readText()

    /** Writes the stream to dir/fileName; false when there is no stream or the write fails. */
    @JvmStatic
    fun writeFile(dir: String?, fileName: String, input: InputStream?): Boolean {
        if (dir == null || input == null) return false
        return try {
            File(dir).mkdirs()
            input.use { i -> FileOutputStream(File(dir, fileName)).use { i.copyTo(it) } }
            true
        } catch (e: IOException) {
            LogHelper.logError(TAG, "write $fileName failed: $e")
            false
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    @JvmStatic
    fun delete(path: String): Boolean = File(path).deleteRecursively()
}

/** The same unzip, under the name the sticker download calls. */
typealias ZipUtils = AssetUnzipper
