/*
 * Reports the outcome of IPersonalService.uploadPhoto: the uploaded photo's URL, or a failure
 * message.
 */
package com.dorvarex.callme.personal.api

interface UploadPhotoCallback {
    fun uploadSuccess(url: String)
    fun uploadFail(msg: String)
}
