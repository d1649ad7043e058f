package com.dorvarex.callme.framework.util

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/** Unpacks zip files (from the app's assets or from disk) and reads and writes small files. */
object AssetUnzipper {

    /** Unpacks the asset [assetName] into [destDir]; returns the number of files written. */
    @JvmStatic
    fun unzipFromAssets(context: Context, assetName: String, destDir: String): Int =
        context.assets.open(assetName).use { unzip(it, destDir) }

    @JvmStatic
    fun unzip(context: Context, assetName: String, destDir: String): Int = unzipFromAssets(context, assetName, destDir)

    /** Unpacks the zip file at [zipPath] into [destDir]; returns the number of files written. */
    @JvmStatic
    fun unzip(zipPath: String, destDir: String): Int = File(zipPath).inputStream().use { unzip(it, destDir) }

    private fun unzip(input: InputStream, destDir: String): Int {
        val root = File(destDir)
        var count = 0
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(root, entry.name)
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it) }
                    count++
                }
                entry = zip.nextEntry
            }
        }
        return count
    }

    /** The text of the file at [path], or null when it can't be read. */
    @JvmStatic
    fun readFile(path: String): String? = try {
        File(path).readText()
    } catch (e: Exception) {
        null
    }

    /** Writes [input] to [dir]/[fileName]; false when there is nothing to write or it fails. */
    @JvmStatic
    fun writeFile(dir: String, fileName: String, input: InputStream?): Boolean {
        if (input == null) return false
        return try {
            File(dir).mkdirs()
            input.use { src -> FileOutputStream(File(dir, fileName)).use { src.copyTo(it) } }
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Deletes the file or folder at [path]; true when nothing is left there. */
    @JvmStatic
    fun delete(path: String): Boolean = File(path).let { it.deleteRecursively() || !it.exists() }
}
