/*
 * Rx consumer that starts the given intent from the context once an IM login event reports
 * success, then disposes the subscription held in the shared reference.
 */
package com.im.hide.ui

import android.content.Context
import android.content.Intent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.im.hide.event.IMLoginEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class LoginSuccessStarter(
    private val context: Context,
    private val intent: Intent,
    private val ref: Ref.ObjectRef<Disposable?>
) : Consumer<IMLoginEvent> {
    override fun accept(event: IMLoginEvent) {
        FrameworkLog.logWarning("ChatActivity", "startAfterHMROpened accept event: $event")
        if (event.loginSuccess) {
            context.startActivity(intent)
        }
        // Runs for every event, success or not, so the first event received ends the subscription;
        // if the reference is still empty at that point, nothing is disposed.
        ref.element?.dispose()
    }
}
