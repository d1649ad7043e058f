package com.dorvarex.callme.framework.util

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/** Files on disk: write a stream, unzip a zip (from a path or the assets), read a text file, delete. */
object AssetUnzipper {

    /** Writes [input] to [dir]/[name]; false when there is nothing to write or the write fails. */
    @JvmStatic
    fun writeFile(dir: String?, name: String, input: InputStream?): Boolean {
        if (dir == null || input == null) return false
        return try {
            File(dir).mkdirs()
            input.use { src -> FileOutputStream(File(dir, name)).use { src.copyTo(it) } }
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Deletes a file or a folder with all it holds. */
    @JvmStatic
    fun delete(path: String?): Boolean = path != null && File(path).deleteRecursively()

    /** Unzips the zip at [zipPath] into [destDir]; the number of files written, 0 on failure. */
    @JvmStatic
    fun unzip(zipPath: String, destDir: String?): Int =
        if (destDir == null) 0 else try {
            unzip(FileInputStream(zipPath), destDir)
        } catch (e: Exception) {
            0
        }

    /** Unzips the asset [assetName] into [destDir]. */
    @JvmStatic
    fun unzip(context: Context, assetName: String, destDir: String): Int = unzip(context.assets.open(assetName), destDir)

    @JvmStatic
    fun unzipFromAssets(context: Context, assetName: String, destDir: String): Int = unzip(context, assetName, destDir)

    @JvmStatic
    fun readFile(path: String): String = File(path).readText()

    private fun unzip(input: InputStream, destDir: String): Int {
        val root = File(destDir)
        var count = 0
        ZipInputStream(input).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val out = File(root, entry.name)
                val rootPath = root.canonicalPath
                val outPath = out.canonicalPath
                if (outPath != rootPath && !outPath.startsWith(rootPath + File.separator)) continue
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it) }
                    count++
                }
            }
        }
        return count
    }
}

/** The same unzip, under the name the sticker download calls. */
typealias ZipUtils = AssetUnzipper
