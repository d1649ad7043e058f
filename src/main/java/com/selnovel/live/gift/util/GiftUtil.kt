/*
 * Gift helpers for a live room: they filter loaded gift lists, read fields from gift descriptions,
 * parse gift broadcast JSON into events, and build the extension JSON sent with a gift. Two
 * filters rely on lazily cached shared-preference values, which are read once per process on first
 * use. Broadcast parsing picks one of two JSON layouts, then attaches the GiftInfo found through
 * the caller's view model. Room checks query services from ServiceAxis on each call, and a missing
 * service counts as false.
 */
package com.selnovel.live.gift.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.viewmodel.GiftProxyViewModel
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live2.api.IMultiLiveService
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.util.BroadcastMsgParser
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import org.json.JSONException
import org.json.JSONObject

object GiftUtil {
    /**
     * Returns the object itself, so callers written against an instance accessor still work.
     */
    val instance: GiftUtil get() = this

    private var TAG = "GiftUtil"

    /**
     * The cached package filter takes priority: a filtered package gets false without reading the
     * invite flag.
     */
    fun isShowArInLive(): Boolean {
        return if (isPackgeArGiftFilterd) {
            false
        } else {
            val isShowArInLive = MultiProcessSharedPref.getInstance().getBoolean("ar_sticker_invite_show", false)
            LogHelper.logWarning(TAG, "isShowArInLive, showAr=$isShowArInLive")
            isShowArInLive
        }
    }

    /**
     * Keeps only gifts whose description yields an empty stickerId, such as gifts with no
     * stickerId key. The list is replaced in place on the same result.
     */
    fun filterStickerGifts(result: LoadAllGiftResult) = result.apply {
        val filteredGifts = result.giftList.filter {
            TextUtils.isEmpty(getStickerId(it))
        }
        giftList = filteredGifts
    }


    /**
     * Returns null when IGiftService is unavailable or has no GiftInfo for the broadcast's
     * propsId.
     */
    fun getStickerIdFromBroInfo(giftBroInfo: GiftBroInfo): String? {
        ServiceAxis.getService(IGiftService::class.java)?.run {
            return getStickerId(getGiftInfo(giftBroInfo.propsId) ?: return null)

        }
        return null
    }

    private fun getStickerId(giftInfo: GiftInfo): String? {
        var stickerId: String? = null
        if (giftInfo.desc.optString("stickerId") != null) {
            stickerId = giftInfo.desc.optString("stickerId")
        }
        LogHelper.logWarning(TAG,"getStickerId result = $stickerId")
        return stickerId
    }


    /**
     * Returns -1 when the description has no originalAmount key, so callers can tell "absent"
     * apart from a stored 0.
     */
    fun getOriginalAmount(giftInfo: GiftInfo): Int {
        val desc = giftInfo.desc
        if (desc.has("originalAmount")) {
            return desc.optInt("originalAmount")
        }
        return -1
    }


    /**
     * Starts from match mode and can only add to it. Example: match mode off, room sid 42 and the
     * multi-live room in the foreground gives true. With sid 0 or the room in the background, the
     * result is false. With match mode on, the result is true whatever the room state.
     */
    fun isInMultiLiveContext(): Boolean {
        val multiLiveRoomMgr = ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()
        var isInMultiLiveContext = ServiceAxis.getService(ILiveGlobalService::class.java)?.isMatchMode()
                ?: false
        multiLiveRoomMgr?.let {
            val isInSolo = it.sid == 0L
                    || ServiceAxis.getService(IMultiLiveService::class.java)?.isMultiLiveRoomInForeground() != true
            val inMatchMode = !isInSolo
            if (isInSolo && !isInMultiLiveContext) {
                return false
            } else {
                if (inMatchMode) {
                    isInMultiLiveContext = true
                }
            }
        }
        return isInMultiLiveContext
    }

    /**
     * A null result, or a null giftList, passes through unchanged. Otherwise gifts whose propsId
     * is in the cached filter list are dropped.
     */
    fun filterMultiLiveGifts(result: LoadAllGiftResult?) = result?.apply {
        val filteredGifts = giftList?.filter {
                !multiLiveFilterGiftList.contains(it.propsId)
        }
        giftList = filteredGifts
    }


    /**
     * An invalid string throws JSONException from the JSONObject constructor. A used_channel key
     * selects the snake_case layout; otherwise the camelCase layout is parsed locally.
     */
    fun parseGiftBroadcastInfo(gift: String, giftViewModel: GiftProxyViewModel): GiftBroadcastInfoEvent {
        val jsonObj = JSONObject(gift)
        var event: GiftBroadcastInfoEvent
        if (jsonObj.has("used_channel")) {
            event = parseUsedChannelEvent(jsonObj, giftViewModel)
        } else {
            event = parseLegacyGiftEvent(jsonObj, giftViewModel)
        }
        return event
    }

    /**
     * Field parsing is left to the SDK's BroadcastMsgParser. Here only the GiftInfo lookup is
     * added. Missing props_id or used_channel fall back to 0 and 10008.
     */
    private fun parseUsedChannelEvent(jsonObj: JSONObject, giftViewModel: GiftProxyViewModel): GiftBroadcastInfoEvent {
        val giftId = jsonObj.optInt("props_id", 0)
        val usedChannel = jsonObj.optInt("used_channel", 10008)
        val giftInfo = giftViewModel.findGift(giftId)
        var giftBroInfo = BroadcastMsgParser.parseGiftBroInfo(jsonObj)
        giftBroInfo.giftInfo = giftInfo
        return GiftBroadcastInfoEvent(2001, usedChannel,  giftBroInfo)
    }

    @Throws(JSONException::class)
    private fun parseLegacyGiftEvent(jsonObj: JSONObject, giftViewModel: GiftProxyViewModel): GiftBroadcastInfoEvent {
        // A missing usedChannel falls back to the app-wide BasicConfig value.
        val giftId = jsonObj.optInt("propId", 0)
        val usedChannel = jsonObj.optInt("usedChannel", BasicConfig.usedChannel)

        val giftInfo = giftViewModel.findGift(giftId)
        var giftBroInfo = parseGiftBroInfo(jsonObj)
        giftBroInfo.giftInfo = giftInfo
        return GiftBroadcastInfoEvent(2001, usedChannel,  giftBroInfo)
    }

    @Throws(JSONException::class)
    private fun parseGiftBroInfo(json: JSONObject): GiftBroInfo {
        val giftBroInfo = GiftBroInfo()

        giftBroInfo.propsId = json.optInt("propId", 0)
        val usedInfoArr = json.optJSONArray("usedInfo")
        // Only the first usedInfo entry is read. An empty array makes getJSONObject throw, and
        // that exception leaves this method because it is outside the try.
        val usedInfoJsonObj = if (usedInfoArr == null) null else usedInfoArr.getJSONObject(0)
        // With no usedInfo, the gift counts as a single item with a currency amount of 0.
        giftBroInfo.count = if (usedInfoJsonObj == null) 1 else usedInfoJsonObj.optInt("propCnt", 1)
        giftBroInfo.usedChannel = json.optInt("usedChannel", BasicConfig.usedChannel)
        giftBroInfo.senderuid = json.optLong("uid", 0)
        giftBroInfo.recveruid = json.optLong("recvUid", 0)
        // The receiver and the real receiver both come from recvUid.
        giftBroInfo.realRecveruid = json.optLong("recvUid", 0)

        giftBroInfo.business_type = json.optInt("propType", 0)
        giftBroInfo.expend = json.optString("expand", "")

        giftBroInfo.props_currency_amount =
            if (usedInfoJsonObj == null) 0L else usedInfoJsonObj.optLong(
                "currencyAmount",
                0
            )

        // The expand string is parsed as nested JSON. If it is empty or malformed, the error is
        // logged and the nicknames, used_time and giftComboInfo stay unset.
        try {
            val expendJson = JSONObject(giftBroInfo.expend)
            giftBroInfo.sendernickname = expendJson.optString("senderName")
            giftBroInfo.recvernickname = expendJson.optString("receiverName")
            giftBroInfo.realRecvernickname = expendJson.optString("receiverName")
            giftBroInfo.used_time = expendJson.optLong("usedTime", 0)

            val giftComboInfo = GiftComboInfo()
            val comboInfo = expendJson.optJSONObject("comboInfo")
            if (comboInfo != null) {
                giftComboInfo.comboHits = comboInfo.optLong("comboHits", 0)
                // Only a string equal to "true", ignoring case, makes isFinishCombo true. A
                // missing key defaults to "false".
                giftComboInfo.isFinishCombo =
                    comboInfo.optString(
                        "isFinishCombo",
                        "false"
                    ).toBoolean()
                giftComboInfo.intervalTime = comboInfo.optLong("intervalTime", 0)
            }
            // An empty GiftComboInfo is still attached when comboInfo is missing, so any expand
            // that parses yields a non-null combo object.
            giftBroInfo.giftComboInfo = giftComboInfo
        } catch (e: JSONException) {
            RLog.error(TAG, "parseLiveGiftMsgToGiftBroInfo parse expend error.", e)
        }

        return giftBroInfo
    }

    /**
     * The returned JSON string carries the avatar, the purchase source, the origin, the channel
     * owner uid as target, and a play type derived from the passed room type.
     */
    fun createExtendJson(autoBuy: Boolean, headUrl: String, sendFrom: Int, roomType: Int, multiLiveChannelOwnerUid: Long, multiRoomOwnerUid: Long): String {
        LogHelper.logError(TAG,"createExtendJson,autoBuy=${autoBuy},headUrl=$headUrl" +
                ",sendFrom=${sendFrom},roomType=$roomType" +
                ",multiRoomOwnerUid=$multiLiveChannelOwnerUid")
        val json = JSONObject()
        try {
            json.put("senderAvatar", headUrl)
            //  手动购买的礼物 msgSource值为1  自动购买的礼物 msgSource值为0
            json.put("msgSource", if (autoBuy) 0 else 1)
            json.put("sendFrom", sendFrom)
            json.put("target", multiLiveChannelOwnerUid)
            // The play type depends on whether the two owner uids match, as described for
            // getPlayType.
            json.put("playType", getPlayType(roomType, multiLiveChannelOwnerUid, multiRoomOwnerUid))
        } catch (e: JSONException) {

            LogHelper.logWithThrowable(TAG, "createExtendJson error", e)

        }
        LogHelper.logWarning(TAG,"createExtendJson result = $json")
        return json.toString()
    }

    /**
     * Only the first pricing entry counts. A null gift or an empty pricing list gives 0.
     */
    fun getPriceAmount(giftInfo: GiftInfo?): Long {
        var amount = 0L
        if (giftInfo != null && !giftInfo.pricingList.isNullOrEmpty()) {
            amount = giftInfo.pricingList[0].currencyAmount
        }
        return amount
    }

    /**
     * The rotation repeats forever at one turn per second. The caller keeps the returned animator
     * and must cancel it to stop the spin.
     */
    fun startRotateAnimation(view : ImageView) : ObjectAnimator? {
        val animator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 1000
        }.apply {
            start()
        }
        // The view is shown after the animator starts, so it appears already rotating.
        view.visibility = View.VISIBLE
        return animator
    }



    /**
     * 获取礼物播放类型，这里需要注意一点，mRoomType不是用来判断当前处于多边房还是单边房，
     * 这里使用的是透传的信息。如果需要判断当前处于哪个房间内，可以结合实时实现判断
     *
     * @see .isInMultiLiveContext()
     */
    private fun getPlayType(mRoomType: Int, multiLiveChannelOwnerUid: Long, multiRoomOwnerUid: Long): Int {

        // Example: room type 6, with both uids 100, gives 5. If the uids differ, or the channel
        // owner uid is 0, it gives 4. Any unlisted room type gives 0.
        return when (mRoomType) {
            1, 3 -> 2
            2 -> 1
            5 -> 3

            6 -> {
                // 如果是当前所属用户，其余全部提供
                if (multiRoomOwnerUid == multiLiveChannelOwnerUid && multiLiveChannelOwnerUid != 0L) {
                    5
                } else {
                    4
                }
            }
            7 -> {
                // 如果是当前所属用户，其余全部提供
                if (multiRoomOwnerUid == multiLiveChannelOwnerUid && multiLiveChannelOwnerUid != 0L) {
                    7
                } else {
                    6
                }
            }
            else ->
                0

        }
    }

    /**
     * Read and parsed once. Later preference changes are not seen until the process restarts. An
     * empty or unparsable value yields an empty list, which filters nothing.
     */
    private val multiLiveFilterGiftList : List<Int> by lazy {
        val jsonStr = MultiProcessSharedPref.getInstance()
            .getString("key_multi_live_filter_gift_id_list", "") ?: ""
        LogHelper.logError(TAG,"multiLiveFilterGiftList json = $jsonStr")
        if (jsonStr.isEmpty()) {
            emptyList()
        } else {
            try {
                val type = object : TypeToken<List<Int>>() {}.type
                Gson().fromJson<List<Int>>(jsonStr, type)
            } catch (throwable: Throwable) {
                LogHelper.logError(TAG,"init multiLiveFilterGiftList error -> ${Log.getStackTraceString(throwable)}")
                emptyList()
            }
        }
    }

    /**
     * True only when the app's own package name appears in the JSON array. The default array is
     * used when the preference is unset, and the result is cached for the process.
     */
    private val isPackgeArGiftFilterd: Boolean by lazy {
        // 自定义ar key -> ar_sticker_filtered_package_list
        val filtedJson = MultiProcessSharedPref.getInstance().getString("ar_sticker_filtered_package_list", "[\"com.ino.kimu\"]")
        LogHelper.logWarning(TAG, "filtedJson = $filtedJson")
        if (!filtedJson.isNullOrEmpty()) {
            val pkg = BasicConfig.appContext.packageName
            try {
                val jsonArray = JsonParser().parse(filtedJson).asJsonArray
                val index = jsonArray.indexOfFirst {
                    LogHelper.logWarning(TAG,"it.asString = ${it.asString}  pkg = $pkg")
                    it.asString == pkg
                }

                LogHelper.logWarning(TAG,"index = $index")
                // indexOfFirst returns -1 when no entry matches, which means the package is not
                // filtered.
                return@lazy index != -1
            } catch (e: Exception) {
                LogHelper.logWithThrowable( TAG, "isPackgeArGiftFilterd, JsonParser error !!! ", e)
            }
        }
        // Reached on a null, empty or unparsable list, so parse errors leave AR gifts unfiltered.
        return@lazy false
    }

}
