/*
 * Decides when a rich-level-up notice may appear as a dialog. In a voice room, or on the mic in a
 * multi-person room, the JSON is parked in pendingData, and an RxBus subscription to BeanConstants
 * events replays it later. Otherwise the notice is queued at once. Either way,
 * IDialogShowingDispatcher gets a delegate whose check runs 3 s later, parses the JSON and shows
 * the dialog; a successful show clears pendingData and the subscription.
 */
package com.dorvarex.callme.personal.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.dialogdispatcher.IDialogDelegate
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.personal.activity.MyRichLevelActivity
import com.dorvarex.callme.personal.api.IRichLevelService
import com.dorvarex.callme.personal.api.bean.BeanConstants
import com.dorvarex.callme.personal.dialog.RichLevelUpDialogFragment
import com.dorvarex.callme.personal.model.RichLevelUpUnicast
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.IMultiLiveService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis
import java.util.concurrent.TimeUnit

@ServiceRegister(serviceInterface = IRichLevelService::class)
class RichLevelServiceImpl : IRichLevelService {
    /**
     * At most one RxBus subscription is kept; it lives from deferral until a dialog is shown.
     */
    var disposable: Disposable? = null
        private set
    /**
     * Single slot: a newer deferred notice overwrites an older one that has not been shown yet.
     */
    var pendingData = ""

    /**
     * 显示富贵等级升级对话框
     */
    override fun showRichLevelUpDialog(data: String) {
        // Without a top activity, the notice is dropped, not deferred.
        val activity = getTopActivity() ?: return
        val liveActivityClz = ServiceAxis.getService(ILiveGlobalService::class.java)?.getLiveActivityClass()
        // 1.语音房
        if (activity is FragmentActivity && activity.javaClass == liveActivityClz) {
            pendingData = data
            subscribeRichLevelEvent()
            return
        }
        // 2.多人房
        if (ServiceAxis.getService(IMultiLiveService::class.java)?.isMultiLiveRoomInForeground() == true) {
            // Precondition: when the multi-person room is in the foreground, the top activity
            // implements IMultiLiveRoomInfoMgr; otherwise this cast throws ClassCastException.
            val teamLiveRoom = activity as IMultiLiveRoomInfoMgr
            if (teamLiveRoom.isOnMic()) {
                pendingData = data
                subscribeRichLevelEvent()
                return
            }
        }
        // 3.大厅
        showRichLevelDialog(data)
    }

    /**
     * 跳转到富贵等级的界面
     */
    override fun toRichLevelPage(context: Context) {
        MyRichLevelActivity.start(context)
    }

    private fun subscribeRichLevelEvent() {
        disposable?.dispose()
        disposable = RxBus.getDefault().observe(BeanConstants::class.java)
            .subscribe {
                // Events that arrive after the pending notice was shown or cleared are ignored.
                if (!TextUtils.isEmpty(pendingData)) {
                    showRichLevelDialog(pendingData)
                }
            }
    }

    private fun showRichLevelDialog(data: String) {
        // shouldShow waits 3 s on the main thread, then re-checks the top activity, because the
        // one seen when queuing may have closed.
        // A delegate queued for pending data only shows while that data is still pending.
        val fromPending = data.isNotEmpty() && data == pendingData
        // Example: data D is parked in a voice room and a bus event queues this delegate. If D2 is
        // parked before the 3 s pass, pendingData becomes D2, so the check for D emits false and
        // only D2 can still show.
        val dialogDelegate = object : IDialogDelegate {
            override val dialogName: String = "RichLevelUpDialog"

            override fun shouldShow(): Observable<Boolean> {
                return Observable.create<Boolean> { emitter ->
                    AndroidSchedulers.mainThread().scheduleDirect({
                        val activity = getTopActivity()
                        if (activity != null && ActivityUtils.isActivityValid(activity) && (!fromPending || pendingData == data)) {
                            try {
                                // If the JSON does not map to RichLevelUpUnicast, the exception,
                                // or the one thrown by !! on null, lands in the catch and emits
                                // false.
                                val unicast = JsonUtils.fromJson(data, RichLevelUpUnicast::class.java)
                                RichLevelUpDialogFragment.newInstance(unicast!!)
                                    .show(getTopActivity() ?: return@scheduleDirect)
                                // Clearing the slot and dropping the subscription stops later bus
                                // events from showing the same notice again.
                                pendingData = ""
                                disposable?.dispose()
                                emitter.onNext(true)
                            } catch (e: Exception) {
                                emitter.onNext(false)
                            }
                        } else {
                            emitter.onNext(false)
                        }
                    }, 3000L, TimeUnit.MILLISECONDS)
                }
            }
        }
        // Nothing is queued when the top activity is missing or is not a FragmentActivity.
        ServiceAxis.getService(IDialogShowingDispatcher::class.java)?.addUnicastDialogDelegate(
            getTopActivity() as? FragmentActivity ?: return,
            dialogDelegate
        )
    }

    /**
     * Returns null when ILiveGlobalService is not registered with ServiceAxis.
     */
    fun getTopActivity(): Activity? = ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity(true)
}
