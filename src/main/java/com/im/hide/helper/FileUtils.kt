package com.im.hide.helper

import com.dorvarex.callme.framework.util.BasicConfig
import java.io.File

/**
 * Where the IM part keeps its files: voice notes under the app's files directory.
 */
class FileUtils private constructor() {
    val voiceDir: File
        get() = File(BasicConfig.requireAppContext().filesDir, "im_voice").apply { mkdirs() }

    companion object {
        private val INSTANCE = FileUtils()

        @JvmStatic
        fun getInstance(): FileUtils = INSTANCE
    }
}
