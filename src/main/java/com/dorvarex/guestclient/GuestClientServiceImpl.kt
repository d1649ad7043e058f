package com.dorvarex.guestclient

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.guestclient.announcement.AnnouncementDialog
import com.dorvarex.live.api.ILiveService
import com.dorvarex.guestclient.evaluteanchor.EvaluateAnchorDialog
import com.dorvarex.guestclient.evaluteanchor.SceneDataHolder
import com.dorvarex.guestclient.live.AnchorListActivity
import com.dorvarex.guestclient.live.AnchorListFragment
import com.dorvarex.guestclient.live.CallRecordActivity
import com.dorvarex.guestclient.live.ContactUsActivity
import com.dorvarex.guestclient.live.GoddessSelectFragment
import com.dorvarex.guestclient.live.LiveRoomInviteFragment
import com.dorvarex.guestclient.live.LoveLightenInviteFragment
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.live.dialog.RecommendHostDialog
import com.dorvarex.guestclient.live.dialog.WhatsAppLaunchTipDialog
import com.dorvarex.guestclient.match.LoadStatus
import com.dorvarex.guestclient.match.MatchSearchFragment
import com.dorvarex.guestclient.match.MatchUserFragment
import com.dorvarex.guestclient.match.MatchUserViewModel
import com.dorvarex.guestclient.match.nearby.NearByActivity
import com.dorvarex.guestclient.utils.MatchUtils
import com.dorvarex.guestclient.viewmodel.GoddessSelectViewModel
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.RuntimeInfo

/**
 * The guest client's service: each member hands the job to the class of this part that does it.
 * Built by IGuestClientService$$AxisBinder.
 */
class GuestClientServiceImpl : IGuestClientService {

    override fun getMatchModeType(): Int = MatchUtils.getPerfectMatchId()

    override fun isHomeFirstTabFlow(): Boolean =
        ServiceAxis.getService(com.dorvarex.hostclient.IHostClientService::class.java)?.isHomeFirstTabFlow() ?: false

    override fun showGoddessSelectFragment(activity: FragmentActivity, layoutId: Int) {
        val viewModel = androidx.lifecycle.ViewModelProviders.of(activity).get(GoddessSelectViewModel::class.java)
        val d = viewModel.getUserQuestion()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                val pages = resp.pageData
                if (pages.isNullOrEmpty() || activity.isFinishing || activity.supportFragmentManager.isStateSaved) return@subscribe
                activity.supportFragmentManager.beginTransaction()
                    .replace(layoutId, GoddessSelectFragment.newInstance(pages), GODDESS_SELECT_TAG)
                    .commitAllowingStateLoss()
            }, { LogHelper.logError(TAG, "showGoddessSelectFragment: ${it.message}") })
    }

    override fun getMatchUserFragmentCls(): Class<out Fragment> = MatchUserFragment::class.java

    override fun getGoddessSelectFragment(): Fragment = GoddessSelectFragment.newInstance(null)

    override fun getMyFragmentCls(): Class<out Fragment> =
        ServiceAxis.getService(IMyPersonService::class.java)!!.getMyFragmentCls()

    override fun setLiveFragmentFocusChanged(fragment: Fragment?, hasFocus: Boolean) {
        LogHelper.logInfo(TAG, "setLiveFragmentFocusChanged $fragment $hasFocus")
    }

    override fun getCardUserFragmentCls(): Class<out Fragment> = com.dorvarex.guestclient.live.CardUserFragment::class.java

    override fun getAnchorListFragmentCls(): Class<out Fragment> = AnchorListFragment::class.java

    override fun isLastMatchFree(context: Context, callback: ((Boolean) -> Unit)?) {
        MatchUtils.checkRandomMatchAb(context, callback)
    }

    override fun doubleClickBack2Top(activity: FragmentActivity) {
        activity.supportFragmentManager.fragments
            .filterIsInstance<AnchorListFragment>()
            .firstOrNull { it.isVisible }
            ?.resetAndReload()
    }

    override fun toContactUs(context: Context) {
        ContactUsActivity.start(context)
    }

    override fun toNearBy(context: Context) {
        NearByActivity.start(context)
    }

    override fun contactUsByWhatsApp(context: Context, whatsAppAccount: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$whatsAppAccount"))
            .setPackage(WHATSAPP_PACKAGE)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // WhatsApp is not installed: tell the user how to reach support instead.
            if (context is Activity) WhatsAppLaunchTipDialog(context).show()
        }
    }

    override fun startMatchUser(onSuccess: (MatchInfoBean, Int) -> Unit, onFailure: (Int) -> Unit) {
        val viewModel = MatchUserViewModel(RuntimeInfo.sAppContext as Application)
        val observer = object : Observer<LoadStatus> {
            override fun onChanged(status: LoadStatus?) {
                if (status == null || status.state == 1) return
                viewModel.matchStatus.removeObserver(this)
                if (status.state == 0) {
                    val result = viewModel.matchResult.value
                    val matchId = (status.data as? Pair<*, *>)?.second as? Long ?: 0L
                    onSuccess(MatchInfoBean(matchId, result?.sid ?: 0L, result?.userInfoVO?.uid ?: 0L, result?.url ?: ""), 0)
                } else {
                    onFailure(status.data as? Int ?: -1)
                }
            }
        }
        viewModel.matchStatus.observeForever(observer)
        if (!viewModel.startMatchUser(getMatchModeType())) {
            viewModel.matchStatus.removeObserver(observer)
            onFailure(-1)
        }
    }

    override fun createLoveLightenInviteFragment(invitedFrom: Int, inviteUid: Long, backgroundUrl: String?, multiRoonSid: Long?): Fragment =
        LoveLightenInviteFragment.newInstance(invitedFrom, inviteUid, backgroundUrl, multiRoonSid)

    override fun createLiveRoomInviteFragment(inviteUid: Long, invitedFrom: Int, multiRoonSid: Long?): Fragment =
        LiveRoomInviteFragment.newInstance(invitedFrom, inviteUid, multiRoonSid)

    override fun startInviteLiveRoomActivity(context: Any, uid: Long, nickName: String?, from: Int, startForResult: Boolean, multiSid: Long) {
        // The live room shows the invite screen (createLiveRoomInviteFragment) for the invited uid.
        val ctx = (context as? Fragment)?.activity ?: context as? Context ?: return
        ServiceAxis.getService(ILiveService::class.java)?.enterLiveRoomWithUid(ctx, uid, from, 1, "", startForResult, multiSid)
    }

    override fun reportFeedBack(msg: String, feedbackListener: FeedbackListener?) {
        ServiceAxis.getService(IFeedbackLogService::class.java)?.feedback(msg)
        feedbackListener?.onFeedbackSent()
    }

    override fun rechargeDiscountInit() {
        LogHelper.logInfo(TAG, "rechargeDiscountInit")
    }

    override fun launchCallRecordList(context: Context) {
        CallRecordActivity.start(context)
    }

    override fun launchCallMeFeedBack(activity: Activity) {
        ServiceAxis.getService(IFeedbackLogService::class.java)?.toFeedback(activity, 0)
    }

    override fun createLiveRoomMatchFragment(matchInfoBean: MatchInfoBean): Fragment =
        MatchSearchFragment.newInstance(matchInfoBean)

    override fun startAnchorListActivity(activity: Activity) {
        activity.startActivity(Intent(activity, AnchorListActivity::class.java))
    }

    override fun requestEvaluateAnchorData() {
        SceneDataHolder.requestScene()
    }

    override fun isShownEvaluateAnchorDialog(): Boolean = EvaluateAnchorDialog.isDialogVisible()

    override fun checkShowEvaluateAnchorDialog(manager: FragmentManager, id: Int, anchorUid: Long) {
        // The form comes from the server first (requestEvaluateAnchorData); without it there is nothing to rate.
        if (SceneDataHolder.getSceneData() == null || manager.isStateSaved) return
        manager.beginTransaction()
            .replace(id, EvaluateAnchorDialog.newInstance(anchorUid))
            .commitAllowingStateLoss()
    }

    override fun checkShowRecommendDialog(activity: FragmentActivity, anchorUid: Long) {
        val callback = object : IMessageCallback3<LivePageData> {
            override fun onMessageSuccess(response: LivePageData?, code: Int, msg: String) {
                val anchors = response?.anchorList?.filter { it.uid != anchorUid } ?: return
                if (anchors.size < 2 || activity.isFinishing) return
                activity.runOnUiThread { RecommendHostDialog(activity, anchorUid, anchors[0], anchors[1]).show() }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                LogHelper.logWarning(TAG, "checkShowRecommendDialog fail $errorCode")
            }
        }
        ChannelService.sendMessage("callme_api", "recommendAnchor", "{}",
            RecommendAnchorCallback(callback, "callme_api", "recommendAnchor"), "", HashMap())
    }

    override fun getAnnouncementDialogShouldShow(fragmentActivity: FragmentActivity): Observable<Boolean> {
        // Nothing in this build hands the service an announcement to show before the home screen
        // opens; showAnnouncement shows one when it is given.
        return Observable.just(false)
    }

    override fun showAnnouncement(activity: FragmentActivity, linkUrl: String, picUrl: String) {
        AnnouncementDialog.newInstance(linkUrl, picUrl).show(activity.supportFragmentManager, "AnnouncementDialog")
    }

    companion object {
        private const val TAG = "GuestClientServiceImpl"
        private const val GODDESS_SELECT_TAG = "GoddessSelectFragment"
        private const val WHATSAPP_PACKAGE = "com.whatsapp"
    }
}
