/*
 * Builds IDialogDelegate instances that give a dialog a fixed name and decide through shouldShow
 * whether it appears. Each of the three delegates looks up a service via ServiceAxis only when
 * shouldShow runs, and returns that service's Observable<Boolean> unchanged. The !! on each lookup
 * means a service that is not registered throws NullPointerException at that call rather than when
 * the delegate is built.
 */
package com.dorvarex.hostclient.dialog

import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.dialogdispatcher.IDialogDelegate
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.IHostClientService
import io.reactivex.Observable
import tv.athena.core.axis.ServiceAxis

object DialogDelegateFactory {

    fun createAnnouncementDelegate(activity: FragmentActivity): IDialogDelegate {
        return AnnouncementDialogDelegate(
            activity
        )
    }

    /**
     * type is passed unchanged to getWheelDialogShouldShow on every shouldShow call.
     */
    fun createWheelDelegate(activity: FragmentActivity, type: Int): IDialogDelegate {
        return WheelDialogDelegate(
            activity,
            type
        )
    }

    class AnnouncementDialogDelegate(
        private val activity: FragmentActivity
    ) : IDialogDelegate {

        override val dialogName: String
            get() = "AnnouncementDialog"

        override fun shouldShow(): Observable<Boolean> {
            return ServiceAxis.getService(IGuestClientService::class.java)!!.getAnnouncementDialogShouldShow(activity)
        }
    }

    class WheelDialogDelegate(
        private val activity: FragmentActivity,
        private val type: Int
    ) : IDialogDelegate {

        override val dialogName: String
            get() = "WheelDialog"

        override fun shouldShow(): Observable<Boolean> {
            return ServiceAxis.getService(IHostClientService::class.java)!!.getWheelDialogShouldShow(activity, type)
        }

    }

    /**
     * Unlike the other two delegates, it has no factory method here and needs no activity.
     */
    class BindGoogleDialogDelegate : IDialogDelegate {

        override val dialogName: String
            get() = "BindGoogleDialog"

        override fun shouldShow(): Observable<Boolean> {
            return ServiceAxis.getService(ILoginService::class.java)!!.checkShowBindGoogle(2)
        }

    }
}
