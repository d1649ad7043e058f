/*
 * Fills the personal page's album, video-chat and IM price settings from a UserActionPriceVO and
 * sends the user's changes to the server. fillUserPriceSetting copies the loaded flags into one
 * shared pendingCommit, then styles and binds each preference; bindPriceItem picks the fields for
 * its resType and installs a PriceClickListener. A choice in SetResPriceDialog redraws the summary
 * and sets the matching flag in pendingCommit to 1 or 0. The whole pendingCommit then goes to
 * "updateMinePrice", whose reply passes through PriceCommitCallback to PriceCommitLogger, which
 * only logs it. fillUserPriceSetting must run before any click, or the untouched fields are sent
 * without the loaded values.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.widget.SettingPreference
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.MyFragment
import com.dorvarex.callme.personal.model.UserActionPriceCommit
import com.dorvarex.callme.personal.model.UserActionPriceVO
import com.dorvarex.callme.personal.widget.SetResPriceDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

object MyFragmentPreferenceFlavorImpl {
    // 0: album, 1: video chat, 2: IM message
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE)
    annotation class ResType

    class PriceClickListener(
        private val preference: SettingPreference,
        private val viewRes: Int?,
        private val viewResSys: Int?,
        private val context: Context,
        private val resType: Int,
        private val priceText: String?,
        private val privacyText: String?
    ) :
        View.OnClickListener {
        /**
         * Cancelling the dialog changes nothing. A choice redraws the summary with the system
         * price viewResSys and immediately commits all three flags.
         */
        override fun onClick(view: View) {
            val dialog = SetResPriceDialog(
                context = context, listener = object :
                    SetResPriceDialog.SetResPriceListener {
                    override fun priceSelected(selected: Boolean) {
                        updatePriceSummary(preference, selected, viewResSys)
                        updateCommitFlag(resType, selected)
                    }

                    override fun cancel() {}
                })

            dialog.setPrice(priceText)
            dialog.setTitleText(privacyText)
            dialog.show()
        }

    }

    /**
     * Parses the reply's data JSON as a Boolean; malformed JSON gives null but is still reported
     * as success. A failure forwards the code and the raw cause without wrapping.
     */
    class PriceCommitCallback(val callback: IMessageCallback3<Boolean>?) :
        IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, cause: Exception?) {
            callback?.onMessageFail(errorCode.code(), cause)
        }

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val type: Type = object : TypeToken<Boolean>() {}.type
            LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName
            )
            val resultData: Boolean? = try {
                Gson().fromJson<Boolean>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logFailure("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + (response.message as CommonPbConfig.PbMessage).data
            )

            callback?.onMessageSuccess(
                resultData, (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg
            )
        }

    }

    /**
     * Only logs the outcome; nothing on screen reacts to success or failure.
     */
    class PriceCommitLogger : IMessageCallback3<Boolean> {
        override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
            LogHelper.logWarning(
                TAG,
                "updateMinePrice onMessageSuccess response:$result code:$code"
            )
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            LogHelper.logWarning(
                TAG,
                "updateMinePrice onMessageFail errorCode:$errorCode ex:$ex"
            )
        }

    }

    private const val TAG = "MyFragmentFlavorImpl"

    /**
     * Lives in the singleton object, so all MyFragment instances share it, and every commit sends
     * all three fields.
     */
    private val pendingCommit = UserActionPriceCommit()

    fun MyFragment.fillUserPriceSetting(userActionPriceVO: UserActionPriceVO) {
        requireView().findViewById<View>(R.id.privacy_bottom_divider).visibility =
            View.VISIBLE

        // All three values are copied so that a change to one type resends the others as loaded.
        // Example: loaded imChat 5, videoChat 0, viewRes 3; disabling the album sends viewRes 0,
        // imChat 5, videoChat 0.
        pendingCommit.apply {
            imChat = userActionPriceVO.imChat
            videoChat = userActionPriceVO.videoChat
            viewRes = userActionPriceVO.viewRes
        }

        // A missing preference is skipped; the third argument is the ResType code (0 album, 1
        // video chat, 2 IM).
        albumPriceSetting?.also {
            setTitleIcon(it, R.drawable.mine_album_icon)
            bindPriceItem(it, userActionPriceVO, 0)
        }

        videoPriceSetting?.also {
            setTitleIcon(it, R.drawable.mine_video_icon)
            bindPriceItem(it, userActionPriceVO, 1)
        }

        imPriceSetting?.also {
            setTitleIcon(it, R.drawable.mine_msg_icon)
            bindPriceItem(it, userActionPriceVO, 2)
        }

    }


    private fun bindPriceItem(
        preference: SettingPreference,
        priceVO: UserActionPriceVO,
        resType: @ResType Int
    ) {

        val context = preference.context

        // viewRes is the user's own switch value and decides whether pricing is on; viewResSys,
        // below, is the price shown. An unknown resType gives 0 for both.
        val viewRes = when (resType) {
            0 -> {
                priceVO.viewRes
            }
            1 -> {
                priceVO.videoChat
            }
            2 -> {
                priceVO.imChat
            }
            else -> 0
        }

        val viewResSys = when (resType) {
            0 -> {
                priceVO.viewResSys
            }
            1 -> {
                priceVO.videoChatSys
            }
            2 -> {
                priceVO.imChatSys
            }
            else -> 0
        }


        val priceText = when (resType) {
            0 -> context.getString(R.string.photo_price)
            1 -> context.getString(R.string.video_price)
            2 -> context.getString(R.string.im_price)
            else -> ""
        }

        // The string resource is a format pattern with viewResSys as its single argument; an
        // unknown resType formats the empty pattern to an empty string.
        val priceStr = String.format(priceText, viewResSys)

        val privacyStr = when (resType) {
            0 -> context.getString(R.string.private_album_privacy)
            1 -> context.getString(R.string.video_chat_privacy)
            2 -> context.getString(R.string.im_messages_privacy)
            else -> ""
        }




        preference?.also {

            // Any positive value counts as enabled; the !! throws if the VO field for this type is
            // null. Example: viewRes 3 shows the viewResSys price, and 0 shows the free text.
            val enablePriceSetting = viewRes!! > 0


            it.visibility = View.VISIBLE

            updatePriceSummary(it, enablePriceSetting, viewResSys)

            it.setOnClickListener(
                PriceClickListener(
                    it,
                    viewRes,
                    viewResSys,
                    context,
                    resType,
                    priceStr,
                    privacyStr
                )
            )

        }
    }

    /**
     * The previous numeric value is replaced by 1 or 0 according to the dialog choice. Each choice
     * sends its own request at once.
     */
    private fun updateCommitFlag(resType: Int, selected: Boolean) {
        when (resType) {
            0 -> {
                pendingCommit.viewRes = if (selected) 1 else 0
            }
            1 -> {
                pendingCommit.videoChat = if (selected) 1 else 0
            }
            2 -> {
                pendingCommit.imChat = if (selected) 1 else 0
            }
        }
        commitPrice(pendingCommit)

    }

    private fun commitPrice(commit: UserActionPriceCommit) {
        val gson = Gson()
        val json = gson.toJson(commit)

        val callback: IMessageCallback3<Boolean> = PriceCommitLogger()

        ChannelService.sendRequest(
            "callme_pay",
            "updateMinePrice",
            json,
            PriceCommitCallback(callback),
            "",
            hashMapOf<String, String>(),
            true
        )

    }

    /**
     * Starts from the free text and the first colour. When pricing is enabled it switches to the
     * second colour and puts a gold icon with 5dp padding left of the summary. The text is then
     * viewResSys as a string, so a null value shows "null". Disabling clears the drawables so an
     * earlier icon does not remain.
     */
    private fun updatePriceSummary(
        pf: SettingPreference,
        enablePriceSetting: Boolean,
        viewResSys: Int?
    ) {
        var summaryColor = R.color.color_4bd493
        var summary = pf.resources?.getString(R.string.free) ?: ""

        val summaryView = pf.findViewById<TextView>(R.id.pf_summary)
        if (enablePriceSetting) {
            summaryColor = R.color.color_ff9736
            summaryView.setCompoundDrawablesWithIntrinsicBounds(
                pf.resources?.getDrawable(R.drawable.gold_icon),
                null, null, null
            )
            summaryView.compoundDrawablePadding =
                DisplayUtils.dpToPx(5f)
            summary = viewResSys.toString()
        } else {
            summaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        pf.setSummaryColor(summaryColor)
        pf.setSummary(summary)
    }

    /**
     * A null preference is a no-op; the icon is placed left of the title with 17dp padding.
     */
    private fun setTitleIcon(pf: SettingPreference?, iconId: Int) {

        pf?.also {
            val titleView = it.findViewById<TextView>(R.id.pf_title)
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                it?.resources?.getDrawable(iconId),
                null, null, null
            )
            titleView.compoundDrawablePadding =
                DisplayUtils.dpToPx(17f)
        }


    }
}
