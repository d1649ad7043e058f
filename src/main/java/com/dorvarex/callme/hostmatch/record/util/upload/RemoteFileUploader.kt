package com.dorvarex.callme.hostmatch.record.util.upload

import com.dorvarex.callme.personal.utils.RemotePhotoUploader
import com.selnovel.service.callback.IMessageCallback3

/** Uploads a recorded clip to the app's file store; the answer is the file's URL. */
class RemoteFileUploader private constructor() {

    fun upload(localPath: String, callback: IMessageCallback3<String>) {
        RemotePhotoUploader.uploadPhoto(localPath, callback)
    }

    companion object {
        @JvmStatic
        val instance = RemoteFileUploader()
    }
}
