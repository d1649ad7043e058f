/*
 * Connects an upload result listener to an RxJava emitter. A non-null URL is emitted as one item
 * and a null URL emits nothing. A failure ends the stream with onError, using the original
 * exception as cause. onComplete is never called here.
 */
package com.dorvarex.callme.personal

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.FrameworkLog
import io.reactivex.ObservableEmitter

class UploadPhotoCallback2(private val emitter: ObservableEmitter<String>) : IMessageCallback3<String> {
    override fun onMessageSuccess(url: String?, code: Int, msg: String) {
        FrameworkLog.logError("PersonalViewModel", "uploadPhoto success: $url")
        url?.apply {
            emitter.onNext(this)
        }
    }

    override fun onMessageFail(errorCode: Int, exception: Exception?) {
        FrameworkLog.logError("PersonalViewModel", "uploadPhoto failed: $exception")
        emitter.onError(Throwable(exception))
    }
}
