/*
 * Callback pair reporting the per-position outcome of each photo upload.
 */
package com.dorvarex.hostclient.callback

interface UploadPhotoCallback {
    /**
     * 上传失败回调
     */
    fun uploadFail(position: Int, errorCode: Int, ex: Exception?)

    /**
     * 上传成功回调
     */
    fun uploadSuccess(url: String, position: Int)
}
