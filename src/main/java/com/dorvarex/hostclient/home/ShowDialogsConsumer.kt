/*
 * Receives a login-state boolean from a stream and registers the home screen's announcement and
 * wheel dialogs with the dialog dispatcher. It asks the dispatcher to show them at once only in
 * the case described below. Every call first checks that the activity is still valid. Each call
 * that passes registers a new pair of delegates.
 */
package com.dorvarex.hostclient.home

import androidx.lifecycle.Lifecycle
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.hostclient.dialog.DialogDelegateFactory
import io.reactivex.functions.Consumer
import tv.athena.core.axis.Axis

internal class ShowDialogsConsumer(private val userHomeActivity: UserHomeActivity) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        showDialogs(t)
    }

    fun showDialogs(isLoginWhenOnCreate: Boolean) {
        // Stops before touching the dispatcher if the activity is no longer valid, so no delegates
        // are added for it.
        if (!ActivityUtils.isActivityValid(userHomeActivity)) {
            return
        }
        val announcementDelegate = DialogDelegateFactory.createAnnouncementDelegate(userHomeActivity)
        Axis.getService(IDialogShowingDispatcher::class.java)?.addDialogDelegate(userHomeActivity, announcementDelegate)
        val wheelDelegate = DialogDelegateFactory.createWheelDelegate(userHomeActivity, 1)
        Axis.getService(IDialogShowingDispatcher::class.java)?.addDialogDelegate(userHomeActivity, wheelDelegate)
        // Show right away only if not logged in at creation and the activity is visible
        if (isLoginWhenOnCreate) {
            // The delegates stay registered here, but showing them is left to the dispatcher's
            // later triggers.
            return
        } else if (!listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).contains(userHomeActivity.lifecycle.currentState)) {
            return
        }
        Axis.getService(IDialogShowingDispatcher::class.java)?.dispatchShowNow(userHomeActivity)
    }
}
