/*
 * Implements the host client service by passing each call on to home activities, deep-link
 * helpers, the wheel dialog and a repository, so callers reach these features through the
 * registered IHostClientService. Several navigation methods end in toUserHome or toAnchorHome, and
 * toAnchorHome builds its own launching intent. Both wheel methods that fetch treat a show flag of
 * 1 as the only case for showing. getWheelDialogShouldShow wraps that asynchronous fetch in an
 * Observable that also shows the dialog. No state is kept between calls.
 */
package com.dorvarex.hostclient

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.commonresource.entity.MultiRoomUserAddVO
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.hostclient.liveroom.ExitLiveRoomAction
import com.dorvarex.hostclient.base.deeplink.DeepLinkParser
import com.dorvarex.hostclient.base.deeplink.DeepLinkUtils
import com.dorvarex.hostclient.base.deeplink.GoogleDeeplinkWorker
import com.dorvarex.hostclient.home.AnchorHomeActivity
import com.dorvarex.hostclient.home.MyRoomDialogHelper
import com.dorvarex.hostclient.home.OnlineContainerFragment
import com.dorvarex.hostclient.home.UserHomeActivity
import com.dorvarex.hostclient.model.repository.MultiRoomUserAddRepository
import com.dorvarex.hostclient.wheel.WheelDialog
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis

@ServiceRegister(IHostClientService::class)
class HostClientServiceImpl : IHostClientService {
    override fun uploadUserDeepLink(deepLinkParam: String, mediaSource: String) {
        DeepLinkUtils.uploadUserDeepLink(deepLinkParam, mediaSource = mediaSource)
    }

    override fun isGoogleReferrerDeepLinkUser(): Boolean {
        return GoogleDeeplinkWorker.isReferrerHandled()
    }

    /**
     * The tag goes out as a StringPayloadEvent on the default RxBus, so only its current
     * subscribers see the switch.
     */
    override fun switchTab(currTabTag: String) {
        RxBus.getDefault().publish(StringPayloadEvent(currTabTag))
    }

    override fun toUserHome(context: Context, intent: Intent?, tabTag: String) {
        UserHomeActivity.startHome(context, intent, tabTag)
    }

    override fun toAnchorHome(context: Context, intent: Intent?, clearTop: Boolean) {
        // A new intent aimed at AnchorHomeActivity is built, so only the extras of the caller's
        // intent are carried over, not its action, data or flags.
        val intentTemp = Intent(context, AnchorHomeActivity::class.java).apply {
            if (clearTop) {
                // Plain assignment replaces any flags set before, so these three are the only ones
                // at this point. Android honours CLEAR_TASK only when NEW_TASK is also present.
                flags =
                    (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // addFlags ORs into the existing flags, so this keeps the clearTop set; starting an
            // activity from a non-Activity context needs NEW_TASK.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent != null) {
                putExtras(intent)
            }
        }

        context.startActivity(intentTemp)
    }

    override fun moveHomeActivityToForeground(activity: Activity, isFromLiveRoom: Boolean) {
        AnchorHomeActivity.launch(activity, isFromLiveRoom)
    }

    override fun onlineUserCls(): Class<out Fragment> {
        return OnlineContainerFragment::class.java
    }

    override fun startGoogleDeeplink() {
        GoogleDeeplinkWorker.initReferrerClient()
        GoogleDeeplinkWorker.start()
    }

    override fun exitLiveRoom(isMatchMode: Boolean) {
        FrameworkLog.logWarning("HomeServiceImpl", "exitLiveRoom isMatchMode $isMatchMode")
        // The pending deep link is consumed before the early return, so it happens on every call,
        // including in match mode.
        DeepLinkParser.consumePendingDeepLink()

        // The exit action runs only when isMatchMode is false and BasicConfig.isLoggingEnabled is
        // true.
        if (isMatchMode || !BasicConfig.isLoggingEnabled) {
            return
        }
        ExitLiveRoomAction().exit()
    }

    override fun isHomeFirstTabFlow(): Boolean {
        return BasicConfig.isFullyReady
    }

    override fun isShowWheelIcon(popScene: Int, listener: (Boolean) -> Unit) {
        WheelDialog
            .fetchWheelInfo(popScene) {
                // A null response or any showWheel value other than 1 reports false, so the
                // listener is invoked exactly once per fetch result.
                if (it != null && it.showWheel == 1) {
                    listener.invoke(true)
                } else {
                    listener.invoke(false)
                }
            }
    }

    override fun showWheelDialog(fragmentManager: FragmentManager, popScene: Int) {
        WheelDialog
            .showIfLoggedIn(fragmentManager, popScene)
    }

    override fun getWheelDialogShouldShow(
        activity: FragmentActivity,
        popScene: Int
    ): Observable<Boolean> {
        // Worked out once, when the method is called, not per subscription; it can be true only in
        // debug mode with the laboratory service present, and a missing service gives false.
        val neverShow: Boolean = BasicConfig.isDebugMode && ServiceAxis.getService(
            ILaboratoryService::class.java
        )?.neverShowWheelDialog(activity) == true

        // Each subscription starts its own fetch and emits a single value.
        return Observable.create { emitter ->
            if (!ActivityUtils.isActivityAlive(activity)) {
                // An activity that is already finished yields false without any fetch.
                emitter.onNext(false) //activity结束
                return@create
            }
            WheelDialog
                .fetchWheelInfo(popScene) {
                    FrameworkLog.logWarning(
                        "DialogUtils",
                        "dialog: WheelDialog, response = $it"
                    )
                    // Checked again after the asynchronous reply, because the subscriber may have
                    // disposed or the activity may have finished while waiting.
                    if (emitter.isDisposed || !ActivityUtils.isActivityAlive(activity)) {
                        emitter.onNext(false)
                        return@fetchWheelInfo
                    }

                    // The dialog is shown with the info just fetched, and true is emitted only
                    // after show is called.
                    if (it != null && !neverShow && it.showWheel == 1) {
                        WheelDialog
                            .show(activity.supportFragmentManager, it)
                        emitter.onNext(true)
                    } else {
                        emitter.onNext(false)
                    }
                }
        }
    }

    override fun getMultiRoomUserAddInfo(callback: IMessageCallback3<MultiRoomUserAddVO>) {
        MultiRoomUserAddRepository.loadMultiRoomUserAddInfo(callback)
    }

    override fun showCreateMyRoomDialog(context: Context, x: Int, y: Int, content: String) {
        MyRoomDialogHelper.show(context,x,y,content)
    }

    override fun toUserHomeWithDefaults(context: Context, intent: Intent?) {
        // An empty tab tag is passed for the tab.
        toUserHome(context, intent, "")
    }

    /** The anchor's home; from names the entry that led there. */
    override fun toHostClientPage(context: Context, from: String) {
        toAnchorHome(context, null, false)
    }

    /** The user's home on the given tab; the home screen reads the tab from KEY_TAB_INDEX. */
    override fun openAnchorList(context: Context, tab: String) {
        toUserHome(context, null, tab)
    }

    override fun openChat(context: Context, tabName: String) {
        // The tab name is passed straight through as the home tab tag.
        toUserHome(context, null, tabName)
    }

    override fun moveToGoddessPage(context: Context, source: String) {
        // The source string is passed as the home tab tag.
        toUserHome(context, null, source)
    }

    companion object

}
