/*
 * Forwards an upload result string to UploadPhotoCallback and logs both outcomes.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.personal.api.UploadPhotoCallback

/**上传图片回调
 */
class UploadPhotoResultCallback(private val callback: UploadPhotoCallback) : IMessageCallback3<String> {
    override fun onMessageSuccess(data: String?, code: Int, msg: String) {
        LogHelper.logError("PersonalService", "uploadPhoto success: $data")
        // A null result calls neither uploadSuccess nor uploadFail.
        data?.let { callback.uploadSuccess(it) }
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
        // Without an exception, the failure message is an empty string.
        callback.uploadFail(ex?.toString() ?: "")
        LogHelper.logError("PersonalService", "uploadPhoto failed: $ex")
    }
}
