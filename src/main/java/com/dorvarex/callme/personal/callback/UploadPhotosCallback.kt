/*
 * Reports a photo upload: a list of URLs on success, or an error code and optional exception.
 */
package com.dorvarex.callme.personal.callback

interface UploadPhotosCallback {

    fun uploadSuccess(urls: List<String>)
    fun uploadFail(errorCode: Int, ex: Exception?)
}
