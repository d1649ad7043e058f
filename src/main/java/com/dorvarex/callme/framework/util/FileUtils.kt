package com.dorvarex.callme.framework.util

import java.io.File

/** File helpers shared by the parts, and the folders where they keep their files. */
object FileUtils {

    @JvmStatic
    fun getInstance(): FileUtils = this

    /** Voice notes of the IM part, under the app's files directory. */
    val voiceDir: File
        get() = File(BasicConfig.requireAppContext().filesDir, "im_voice").apply { mkdirs() }

    @JvmStatic
    fun exists(path: String?): Boolean = path != null && File(path).exists()

    /** Deletes the file, or the folder with all it holds when recursive; true when nothing is left. */
    @JvmStatic
    fun deleteFile(file: File, recursive: Boolean): Boolean =
        if (recursive) file.deleteRecursively() else file.delete() || !file.exists()

    /** Marks a folder as filled: it exists from now on, even when nothing was copied into it. */
    @JvmStatic
    fun markReady(path: String?): Boolean = path != null && File(path).run { isDirectory || mkdirs() }
}
