/*
 * Contract that other modules call through the service axis for host-client operations. It covers
 * tab switching, opening the home, anchor, chat and goddess pages, leaving a live room, wheel and
 * create-room dialogs, deep-link reporting and multi-room user data. Its axis binder returns
 * HostClientServiceImpl, which defines the actual behaviour.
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
import io.reactivex.Observable

interface IHostClientService {
    /**
     * 切换tab
     */
    fun switchTab(currTabTag: String)

    /**
     * Answers through an Observable, so callers subscribe to learn whether the wheel dialog should
     * be shown for this type.
     */
    fun getWheelDialogShouldShow(activity: FragmentActivity, type: Int): Observable<Boolean>

    /**
     * The answer is delivered to the listener callback rather than returned.
     */
    fun isShowWheelIcon(popScene: Int, listener: (isShow: Boolean) -> Unit)

    fun onlineUserCls(): Class<out Fragment>

    fun uploadUserDeepLink(deepLinkParam: String, mediaSource: String)

    fun startGoogleDeeplink()
    //切换到会员Fragment
    fun toUserHome(context: Context, intent: Intent? = null, tabTag: String = "")
    //切换到主播 Fragment
    fun toAnchorHome(context: Context, intent: Intent?, clearTop: Boolean)
    //退出房间
    fun exitLiveRoom(isMatchMode: Boolean)

    fun showCreateMyRoomDialog(context: Context, x: Int, y: Int, content: String)

    fun showWheelDialog(fragmentManager: FragmentManager, popScene: Int)

    //是否是来自Google Referrer的deeplink 用户
    fun isGoogleReferrerDeepLinkUser(): Boolean

    fun moveHomeActivityToForeground(activity: Activity, isFromLiveRoom: Boolean)

    fun isHomeFirstTabFlow(): Boolean

    fun getMultiRoomUserAddInfo(callback: IMessageCallback3<MultiRoomUserAddVO>)

    fun toUserHomeWithDefaults(context: Context, intent: Intent?)

    fun toHostClientPage(context: Context, from: String)

    fun openAnchorList(context: Context, tab: String)

    fun openChat(context: Context, tabName: String)

    fun moveToGoddessPage(context: Context, source: String)
}
