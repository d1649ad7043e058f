/*
 * Builds IDialogDelegate instances, each pairing a fixed dialog name with an Observable that says
 * whether the dialog should show. Each delegate asks a different service found through
 * ServiceAxis: announcement asks IGuestClientService, wheel asks IHostClientService with the
 * activity and a source position, and bind-Google asks ILoginService. The factory functions only
 * construct delegates and do no lookups themselves.
 */
package com.dorvarex.guestclient.utils

import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.dialogdispatcher.IDialogDelegate
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.IHostClientService
import tv.athena.core.axis.ServiceAxis

object DialogDelegateFactory {
    fun announcementDelegate(activity: FragmentActivity): IDialogDelegate {
        return AnnouncementDialogDelegate(activity)
    }

    class AnnouncementDialogDelegate(private val activity: FragmentActivity) : IDialogDelegate {
        override fun shouldShow(): io.reactivex.Observable<Boolean> {
            // The service is looked up on every shouldShow call, not at construction, and the !!
            // throws there if no service is registered.
            return ServiceAxis.instance.getService(IGuestClientService::class.java)!!
                    .getAnnouncementDialogShouldShow(activity)
        }

        /**
         * The name is a constant per delegate class, so every announcement delegate reports the
         * same name.
         */
        override val dialogName = "AnnouncementDialog"
    }

    class WheelDialogDelegate(private val activity: FragmentActivity, private val fromPosition: Int) : IDialogDelegate {
        override fun shouldShow(): io.reactivex.Observable<Boolean> {
            return ServiceAxis.instance.getService(IHostClientService::class.java)!!
                    .getWheelDialogShouldShow(activity, fromPosition)
        }

        /**
         * The position given at construction is passed unchanged on each shouldShow call.
         */
        override val dialogName = "WheelDialog"
    }

    fun wheelDelegate(activity: FragmentActivity, fromPosition: Int): IDialogDelegate {
        return WheelDialogDelegate(activity, fromPosition)
    }

    class BindGoogleDialogDelegate() : IDialogDelegate {
        override fun shouldShow(): io.reactivex.Observable<Boolean> {
            return ServiceAxis.instance.getService(ILoginService::class.java)!!
                    .checkShowBindGoogle(2)
        }

        override val dialogName = "BindGoogleDialog"
    }

    fun bindGoogleDelegate(activity: FragmentActivity): IDialogDelegate {
        return BindGoogleDialogDelegate()
    }
}
