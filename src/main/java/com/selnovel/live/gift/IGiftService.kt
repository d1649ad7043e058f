/*
 * Declares the gift feature contract: SDK setup, loading the gift catalogue and personal backpack,
 * sending gifts in one-to-one chat or live rooms, gift and request dialogs, broadcast animations
 * and charge-related dialogs. The two backpack loads return an RxJava Disposable, so callers hold
 * a handle they can dispose when the screen goes away. loadGiftAndBaggage hands both results back
 * together as a Pair, so one callback sees the catalogue and the backpack at once. Gift data comes
 * in as the revenue SDK's GiftInfo and GiftBroInfo. isNeedShowGiftImAnim is marked
 * @Throws(JSONException), so Java callers must catch or declare that exception.
 */
package com.selnovel.live.gift

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.gift.bean.BlackFridayCashBean
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.bean.LongPairBuilder
import com.dorvarex.callme.framework.bean.UnicastRequest
import com.dorvarex.callme.framework.util.BasicConfig
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import io.reactivex.disposables.Disposable
import org.json.JSONException
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.revenue.api.pay.IMiddlePayService

/**
 * Built by IGiftService$$AxisBinder as a GiftServiceImpl. sendGiftToUserIm accepts a null
 * GiftInfo, but sendGiftToUserLive requires one, so live-room callers must resolve the gift first.
 * In showGiftAnim, the channel default is read from BasicConfig.instance.getPriority() anew on
 * each call that omits it.
 */
interface IGiftService {

    /**
     * Empty companion object: it adds no members, but it gives the interface an
     * IGiftService.Companion receiver that extension functions can target.
     */
    companion object

    fun init(context: Context, bean: LongPairBuilder)

    fun initRevenueSdk(context: Context)

    /**
     * The return type is nullable, so callers must handle a missing GiftInfo for the given id.
     */
    fun getGiftInfo( giftId: Int ) : GiftInfo?


    fun getGiftIcon(giftId: Int): String?

    /**
     * 是否是礼物结束全服播报的礼物类型
     */
    fun isGiftEndBraodInfo(giftBroInfo: GiftBroInfo): Boolean

    /**
     * 是否需要显示礼物IM动画播报
     */
    @Throws(JSONException::class)
    fun isNeedShowGiftImAnim(giftBroInfo: GiftBroInfo): Boolean

    /**
     * 预加载全局礼物
     */
    fun preLoadAllGift()

    /**
     * 拉取礼物列表
     */
    fun loadAllGiftIm(callback: IGiftRequestCallback<LoadAllGiftResult>)

    /**
     * 拉取个人背包礼物列表
     */
    fun loadBaggageGift(sid: Long, callback: IGiftRequestCallback<LoadPackageGiftResult>?): Disposable

    /**
     * 拉取礼物list和个人背包list
     */
    fun loadGiftAndBaggage(sid: Long, callback: IGiftRequestCallback<Pair<LoadAllGiftResult, LoadPackageGiftResult>>): Disposable

    /**
     * Accepts null, so implementations must cope with an absent country code.
     */
    fun updateCountryCode(countryCode: String?)



    /**
     * 显示送礼酬金活动dialog
     */
    fun showGiveAwayGiftLayout(sid: Long, data: UnicastRequest, fragmentManager: FragmentManager, resId: Int)

    /**
     * 隐藏礼物弹框
     * @param activity
     */
    fun hideGift(activity: FragmentActivity)




    /**
     *  Description 拉取指定用户收到的礼物
     */
    fun loadReceiveGift(uid: Long, callback: LoadGiftCallback)

    /**
     * 送礼物 im(1对1）
     * @param toUser GiftSendUser
     */
    fun sendGiftToUserIm(
        toUser: GiftSendUser,
        callback: IGiftRequestCallback<SendGiftResult>?,
        giftInfo: GiftInfo?
    )

    /**
     * 送礼缩短拼装参数逻辑
     *
     * @param toUser 收礼人的信息
     * @param mySelf 送礼人的信息
     * @param sendFrom 发消息的位置
     * @param sid 直播房间id
     * @param multiRoomOwnerUid 多人房间时，传房主uid
     */
    fun sendGiftToUserLive(
        toUser: GiftSendUser, mySelf: GiftSendUser,
        callback: IGiftRequestCallback<SendGiftResult>?,
        giftInfo: GiftInfo, sendFrom: Int, roomType: Int,
        sid: Long, multiRoomOwnerUid: Long
    )


    /** im 弹出礼物窗口--单聊 **/
    fun showGiftDialog(activity: FragmentActivity, toUser: GiftSendUser)

    /** im 弹出直接索要窗口 --单聊 **/
    fun showAskGiftDialog(activity: FragmentActivity, toUser: GiftSendUser)


    /** 单人房-开启礼物（当前主播） **/
    fun showGiftDialogInMultiLiveSingle(activity: FragmentActivity, toUser: GiftSendUser)

    /** 单人房-开启礼物（麦上选择） **/
    fun showGiftDialogInMultiLive(activity: FragmentActivity)

    /**  单人房-开启索要（当前主播） **/
    fun showAskGiftDialogInMultiLiveSingle(activity: FragmentActivity, toUser: GiftSendUser)

    /**  单人房-开启索要（麦上选择） **/
    fun showAskGiftDialogInMultiLive(activity: FragmentActivity)

    /**
     * 获取礼物对应的 arsticker id
     */
    fun getArStickerId(giftBroInfo: GiftBroInfo): String?

    /** Svga 动画 **/
    fun showGiftAnim(
        activity: FragmentActivity,
        streamLightViewId: Int,
        svgaGiftViewId: Int,
        event: GiftBroadcastInfoEvent,
        channel: Int = BasicConfig.instance.getPriority()
    )

    /**
     * Produces the same GiftBroadcastInfoEvent type that showGiftAnim takes, so a raw gift message
     * string can be converted and passed straight to the animation.
     */
    fun convertGiftMsgToGiftBroadcast(gift: String): GiftBroadcastInfoEvent

    /**
     * Takes the same IMiddlePayService.ChargeSource type as WalletApi.rechargeCoins, so the dialog
     * can tag where a charge originated.
     */
    fun showBlackFridayCashDialog(
        activity: FragmentActivity,
        blackFridayCashBean: BlackFridayCashBean,
        from: IMiddlePayService.ChargeSource
    )

    /**
     * 充值倒计时
     */
    fun showChargeCountDownDialog(
        fragment: Fragment?, time: Long, layoutId: Int, isInviteMode: Boolean,
        isFreeModel: Boolean, isMulti: Boolean, roomID: Long
    )
}
