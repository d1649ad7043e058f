/*
 * Contract for guest-client features: it hands out fragment classes and instances, opens screens,
 * starts matching and invitations, and reports dialog state. Results come back through return
 * values, Kotlin callbacks, a FeedbackListener or an RxJava Observable.
 */
package com.dorvarex.guestclient

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.dorvarex.callme.commonresource.entity.MatchInfoBean

interface IGuestClientService {
    /**
     * The empty companion object gives callers a place to attach extension members to the
     * interface name.
     */
    companion object
    fun getMatchModeType(): Int
    fun isHomeFirstTabFlow(): Boolean
    fun showGoddessSelectFragment(activity: FragmentActivity, layoutId: Int)
    fun getMatchUserFragmentCls(): Class<out Fragment>
    fun getGoddessSelectFragment(): Fragment
    fun getMyFragmentCls(): Class<out Fragment>
    fun setLiveFragmentFocusChanged(fragment: Fragment?, hasFocus: Boolean)
    fun getCardUserFragmentCls(): Class<out Fragment>
    fun getAnchorListFragmentCls(): Class<out Fragment>
    fun isLastMatchFree(context: Context, callback: ((Boolean) -> Unit)?)
    fun doubleClickBack2Top(activity: FragmentActivity)
    fun toContactUs(context: Context)
    fun toNearBy(context: Context)
    fun contactUsByWhatsApp(context: Context, whatsAppAccount: String)
    fun startMatchUser(onSuccess: (MatchInfoBean, Int) -> Unit, onFailure: (Int) -> Unit)
    /**
     * @param multiRoonSid 多人房id
     */
    fun createLoveLightenInviteFragment(invitedFrom: Int, inviteUid: Long, backgroundUrl: String?, multiRoonSid: Long?): Fragment

    fun createLiveRoomInviteFragment(inviteUid: Long, invitedFrom: Int, multiRoonSid: Long?): Fragment

    /**
     * Callers may omit from, startForResult and multiSid, which default to 1, false and 0; Kotlin
     * lets only the interface declare these defaults, and overrides inherit them.
     */
    fun startInviteLiveRoomActivity(context: Any, uid: Long, nickName: String?, from: Int = 1, startForResult: Boolean = false, multiSid: Long
    = 0)

    fun reportFeedBack(msg: String, feedbackListener: FeedbackListener?)

    fun rechargeDiscountInit()
    fun launchCallRecordList(context: Context)

    fun launchCallMeFeedBack(activity: Activity)
    fun createLiveRoomMatchFragment(matchInfoBean: MatchInfoBean): Fragment

    fun startAnchorListActivity(activity: Activity)

    fun requestEvaluateAnchorData()

    fun isShownEvaluateAnchorDialog(): Boolean

    fun checkShowEvaluateAnchorDialog(manager: FragmentManager, id: Int, anchorUid: Long)

    fun checkShowRecommendDialog(activity: FragmentActivity, anchorUid: Long)

    /**
     * The Boolean arrives through subscription to the returned Observable rather than as a direct
     * return value.
     */
    fun getAnnouncementDialogShouldShow(fragmentActivity: FragmentActivity): io.reactivex.Observable<Boolean>

    fun showAnnouncement(activity: FragmentActivity, linkUrl: String, picUrl: String)
}
