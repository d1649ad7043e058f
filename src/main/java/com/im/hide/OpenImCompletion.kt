/*
 * Bridges the SDK's open callback into the Rx emitter used by IMImpl.openIm. Success emits a
 * successful IMLoginEvent and then ensures the chats; failure emits an error that drives the
 * retry.
 */
package com.im.hide

import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.hummer.im.HMR
import com.im.hide.event.IMLoginEvent
import com.im.hide.utils.ImUtils
import io.reactivex.ObservableEmitter

class OpenImCompletion(private val emitter: ObservableEmitter<IMLoginEvent>) : HMR.Completion {
    override fun onSuccess() {
        LogHelper.logWarning(
            IMImpl.TAG,
            "openWithRetry: onLoginSuccess"
        )
        // Once the subscriber has disposed, late callbacks are ignored instead of emitted.
        if (emitter.isDisposed) {
            return
        }
        emitter.onNext(IMLoginEvent(true))
        ImUtils.ensureChats()
    }

    override fun onFailed(err: com.hummer.im.Error) {
        LogHelper.logWithoutThrowable(
            IMImpl.TAG,
            "openWithRetry: onLoginFailed err = $err"
        )
        if (emitter.isDisposed) {
            return
        }
        emitter.onError(DlThrowable(-110110, "openWithRetry: onLoginFailed, err = $err"))
    }
}
