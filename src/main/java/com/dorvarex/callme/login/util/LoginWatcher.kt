/*
 * When runWatcher is called, registers the LoginWatcher object with ComponentRegistry from a task
 * run on the TaskExecutor2 IO thread.
 */
package com.dorvarex.callme.login.util

import androidx.lifecycle.MutableLiveData
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.taskexecutor.TaskExecutor2

object LoginWatcher {

    private var pendingLiveData = MutableLiveData<Boolean>()

    fun runWatcher() {
        TaskExecutor2 { ComponentRegistry.register(this) }.onThread(TaskExecutor2.IO).execute()
    }
}
