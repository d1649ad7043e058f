/*
 * Decides when a MatchUserFragment may hand its announcement, wheel and bind dialogs to the dialog
 * dispatcher. If the login service reports a bus login, a single true flows straight through;
 * otherwise the chain waits on the RxBus and turns each UnbindGoogleEvent into false. Each value
 * reaches DialogShowObserver, which passes any available delegates to the dispatcher and asks for
 * an immediate show only while the fragment is started or resumed. Errors are dropped by
 * ErrorIgnorer, and the subscription is given to the fragment through addDisposable.
 */
package com.dorvarex.guestclient.match

import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.message.UnbindGoogleEvent
import com.dorvarex.guestclient.utils.DialogDelegateFactory
import androidx.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Dispatches the pending dialogs of a [MatchUserFragment] once the login state is known.
 */
object LoginStateObserver {
    /**
     * Extension on MatchUserFragment, so it is called from inside the fragment; the subscription's
     * lifetime follows whatever the fragment does with its disposables.
     */
    fun MatchUserFragment.dispatchShowDialogIfAny() {
        // The login state is read once, at call time; if the login service is not registered the
        // value falls back to false, and the chain waits for bus events.
        Observable.just(
            tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)?.isBusLogin() ?: false
        ).flatMap(LoginEventMapper)
            .subscribe(DialogShowObserver(this), ErrorIgnorer)
            .also { addDisposable(it) }
    }

    private object LoginEventMapper : Function<Boolean, Observable<Boolean>> {
        override fun apply(isLogin: Boolean): Observable<Boolean> {
            return if (isLogin) {
                Observable.just(true)
            } else {
                // Every UnbindGoogleEvent delivered here emits another false, so
                // DialogShowObserver can run more than once for one call.
                RxBus.getDefault().observe(UnbindGoogleEvent::class.java).map(LoginEventFilter)
            }
        }

        private object LoginEventFilter : Function<UnbindGoogleEvent, Boolean> {
            override fun apply(t: UnbindGoogleEvent): Boolean {
                // the user was not logged in when the fragment was created
                return false
            }
        }
    }

    private class DialogShowObserver(private val fragment: MatchUserFragment) : Consumer<Boolean> {
        override fun accept(isLogin: Boolean) {
            // The fragment may already be detached when a bus event arrives, so a null activity
            // ends the call with nothing dispatched.
            val activity = fragment.activity ?: return
            if (!ActivityUtils.isActivityAlive(activity)) return

            // Each factory may return null, and then that dialog is skipped; the delegates that
            // remain go to the dispatcher in the order announcement, wheel, bind.
            val bulletinData = DialogDelegateFactory.announcementDelegate(activity)
            bulletinData?.let { delegate ->
                tv.athena.core.axis.ServiceAxis.getService(IDialogShowingDispatcher::class.java)?.dispatchShowDialog(activity, delegate)
            }

            val wheelDelegate = DialogDelegateFactory.wheelDelegate(activity, 1)
            wheelDelegate?.let { delegate ->
                tv.athena.core.axis.ServiceAxis.getService(IDialogShowingDispatcher::class.java)?.dispatchShowDialog(activity, delegate)
            }

            val bindGoogleDelegate = DialogDelegateFactory.bindGoogleDelegate(activity)
            bindGoogleDelegate?.let { delegate ->
                tv.athena.core.axis.ServiceAxis.getService(IDialogShowingDispatcher::class.java)?.dispatchShowDialog(activity, delegate)
            }

            LogHelper.logWarning(
                "MatchUserFragment",
                "isLoginWhenOnCreate = ${isLogin.toString()} lifecycle.currentState = ${fragment.lifecycle.currentState}"
            )
            // The delegates above are already handed over even when this returns; only the
            // immediate show is skipped while the fragment is not started or resumed.
            if (!listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).contains(fragment.lifecycle.currentState)) {
                return
            }

            tv.athena.core.axis.ServiceAxis.getService(IDialogShowingDispatcher::class.java)?.dispatchShowNow(activity)
        }
    }

    /**
     * Supplying an error consumer keeps RxJava from sending errors to its global handler as
     * OnErrorNotImplementedException.
     */
    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // ignore error
        }
    }
}
