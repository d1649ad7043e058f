// Stand-in for the maker's media SDK (com.zalsaza camera/recorder, not served by any registry): a device.
package com.zalsaza.api.videorecord

/** Told when the camera preview has started. */
interface IVideoPreviewListener {
    fun onStart()
}

/** Told when recording fails. */
interface MediaRecordErrorListener {
    fun onVideoRecordError(errorCode: Int, message: String?)
}
