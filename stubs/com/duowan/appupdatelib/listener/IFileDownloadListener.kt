// Stand-in for the maker's app-update SDK (not served by any registry).
package com.duowan.appupdatelib.listener

import com.duowan.appupdatelib.bean.UpdateEntity
import java.io.File

interface IFileDownloadListener {
    fun onStart()
    fun onProgress(progress: Long, total: Long)
    fun onCompleted(file: File, updateEntity: UpdateEntity)
    fun onError(throwable: Throwable)
}
