package com.dorvarex.callme.push

import android.text.TextUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

object InstanceIdCompleteListener : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        // On failure only a log line is written; the exception may be null, e.g. when the task
        // was cancelled.
        if (!task.isSuccessful) {
            LogHelper.logWithoutThrowable(
                "CallMePushService",
                "getInstanceId failed:${task.exception}"
            )
            return
        }

        // A null result or empty token logs nothing; the token is only logged, never stored or
        // sent.
        val token = task.result?.token
        if (!TextUtils.isEmpty(token)) {
            LogHelper.logError("CallMePushService", "getToken $token")
        }
    }
}
