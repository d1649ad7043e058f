/*
 * Shows a centered invitation to join a group live room, built from a LiveRoomParams, an entry
 * price and a list of avatar URLs read from the fragment arguments. onViewCreated parses the
 * arguments, then initViews picks one of three layouts and starts a ten-second countdown that
 * dismisses the dialog, and bindListeners wires the close and join buttons. Join stops the
 * countdown, checks the wallet (or opens a recharge dialog) and enters the room through
 * MultiLiveStarter. The joinClicked flag is shared state: any dismissal while it is still false
 * sends a refusal of the link-mic invite built from the protobuf message saved in the params.
 */
package com.dorvarex.live2.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity

import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live2.MultiLiveStarter
import com.dorvarex.live2.R
import com.dorvarex.live2.api.LiveRoomParams
import com.dorvarex.live2.bean.InviteOnMicExtendInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.simpleui.util.SpannableUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.link_mic.ILinkMicService

class GroupChatInviteDialog : BaseDialog() {

    companion object {

        private const val NAME = "GroupChatInviteDialog"

        private const val ARG_LIVE_ROOM_PARAMS = "live_Room_Params_Arg"

        private const val ARG_ENTER_ROOM_PAY_COUNT = "enter_room_pay_count"

        private const val ARG_AVATER_LIST = "avater_List"

        /**
         * Puts all inputs into the arguments bundle rather than fields, so they are only available
         * after parseArguments reads them back in onViewCreated.
         */
        fun newInstance(
            enterRoomPayCount: Int,
            avatarList: ArrayList<String>,
            params: LiveRoomParams
        ): GroupChatInviteDialog {
            val dialog = GroupChatInviteDialog()
            dialog.arguments = Bundle().apply {
                putParcelable(ARG_LIVE_ROOM_PARAMS, params)
                putInt(ARG_ENTER_ROOM_PAY_COUNT, enterRoomPayCount)
                putStringArrayList(ARG_AVATER_LIST, avatarList)
            }
            return dialog
        }
    }

    private var avatarList: ArrayList<String>? = null

    /**
     * Set to true only by the join button. onDismiss sends a refusal while it is still false, so
     * closing, the countdown running out and any other dismissal all count as refusing.
     */
    private var joinClicked: Boolean? = false

    override fun getDialogName() = NAME

    /**
     * Gives the window a transparent background, centers it and fixes its width at 300dp while the
     * height wraps the content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(DisplayUtils.dpToPx(300f), ViewGroup.LayoutParams.WRAP_CONTENT)
        return inflater.inflate(R.layout.layout_group_chat_invite, container, false)
    }

    /**
     * Must run before initViews and bindListeners, which both read these fields. With no arguments
     * the fields keep their defaults: null params, a price of 0 and a null avatar list.
     */
    private fun parseArguments() {
        arguments?.run {
            liveRoomParams = getParcelable(ARG_LIVE_ROOM_PARAMS)
            enterRoomPayCount = getInt(ARG_ENTER_ROOM_PAY_COUNT)
            avatarList = getStringArrayList(ARG_AVATER_LIST)
        }
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    private fun initViews() {
        // Business types 6 and 7 both show the single image with inviter details; any other type
        // uses the six-slot grid when the feature flag is on, else one large image.
        if (liveRoomParams?.liveBzType == 6) {
            val single_image_with_info =
                requireView().findViewById<ViewStub>(R.id.layout_single_image_with_info)
            // Making a ViewStub visible inflates its layout, which is why the findViewById calls
            // after this one can find the inflated views.
            single_image_with_info.visibility = View.VISIBLE

            bindInviterInfo()
        } else if (liveRoomParams?.liveBzType == 7) {
            val single_image_with_info =
                requireView().findViewById<ViewStub>(R.id.layout_single_image_with_info)
            single_image_with_info.visibility = View.VISIBLE

            bindInviterInfo()
        } else if (BasicConfig.isFeatureOn) {
            val multi_image = requireView().findViewById<ViewStub>(R.id.layout_multi_image)
            multi_image?.visibility = View.VISIBLE

            // The six slots are filled in order from the avatar list. With 8 avatars the first six
            // are shown; with 2 avatars, slots 3 to 6 get nothing loaded.
            val userImgList = arrayOf(
                requireView().findViewById<ImageView>(R.id.user_group_pic1),
                requireView().findViewById<ImageView>(R.id.user_group_pic2),
                requireView().findViewById<ImageView>(R.id.user_group_pic3),
                requireView().findViewById<ImageView>(R.id.user_group_pic4),
                requireView().findViewById<ImageView>(R.id.user_group_pic5),
                requireView().findViewById<ImageView>(R.id.user_group_pic6)
            )
            val user_group_pic = requireView().findViewById<Group>(R.id.user_group_pic)
            user_group_pic.visibility = View.VISIBLE
            // Avatar i loads into image slot i. The layout has six slots, so later avatars are not shown.
            for ((index, avatar) in avatarList?.take(userImgList.size)?.withIndex() ?: emptyList<String>().withIndex()) {
                GlideUtils.load(userImgList[index], avatar)
            }
        } else {
            val single_big_image =
                requireView().findViewById<ViewStub>(R.id.layout_single_big_image)
            single_big_image?.visibility = View.VISIBLE

            val user_group_pic = requireView().findViewById<ImageView>(R.id.anchor_group_pic)
            if (user_group_pic != null) {
                user_group_pic.visibility = View.VISIBLE
                // Only the first avatar is used here, and nothing is loaded when the list is null
                // or empty.
                if (avatarList != null && avatarList?.isNotEmpty() == true) {
                    GlideUtils.load(user_group_pic, avatarList?.get(0))
                }
            }
        }


        //秘密派对
        if (isSecretParty()) {
            requireView().findViewById<TextView>(R.id.secret_party).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.secret_party).visibility = View.GONE
        }

        // If there is no context or the coin drawable cannot be loaded, the join button keeps the
        // text from its layout.
        context?.run {
            val smallCoinDrawable = AppCompatResources.getDrawable(this, R.drawable.small_coin)
                ?: return@run
            // The drawable needs explicit bounds before an ImageSpan can draw it; here it is a
            // 12dp square.
            smallCoinDrawable.setBounds(
                0,
                0,
                DisplayUtils.dpToPx(12f),
                DisplayUtils.dpToPx(12f)
            )
            val imageSpan = ImageSpan(smallCoinDrawable, ImageSpan.ALIGN_BASELINE)
            val spanBuilder =
                SpannableUtil.newInstance().append(getString(R.string.join_group_party))
            //活收费时：加上金币图标及数量
            if (BasicConfig.isFeatureOn && enterRoomPayCount > 0) {
                // With a price of 50 this appends "(50 " at 14dp, then a "1" whose character is
                // replaced by the coin image, then " )". With a price of 0 or the flag off, only
                // the join text is shown.
                spanBuilder.append("(" + enterRoomPayCount + " ", AbsoluteSizeSpan(14, true))
                    .append("1", imageSpan)
                    .append(" )", AbsoluteSizeSpan(14, true))
            }
            requireView().findViewById<TextView>(R.id.tv_join).text = spanBuilder.build()
        }

        // The tick at delay 0 shows "10s", and each later tick counts down to "1s" at about nine
        // seconds. The tick after that sees 0, stops the timer and dismisses, and onDismiss then
        // sends a refusal. The ticks run on the main thread, so they may update the view directly.
        var countDown = 10
        countDownDisposable = AndroidSchedulers.mainThread()
            .schedulePeriodicallyDirect({
                if (countDown <= 0) {
                    countDownDisposable?.dispose()
                    this.dismiss()
                    return@schedulePeriodicallyDirect
                }
                requireView().findViewById<TextView>(R.id.count_down).text = "${countDown--}s"
            }, 0, 1, TimeUnit.SECONDS)
    }

    /**
     * Only business type 7 counts, which is also one of the two types that get the inviter-details
     * layout.
     */
    private fun isSecretParty() = liveRoomParams?.liveBzType == 7

    /**
     * Subclassing TypeToken captures the full type for Gson's fromJson call.
     */
    private class InviteExtendInfoType : TypeToken<InviteOnMicExtendInfo>()

    /**
     * Shows the first avatar as a rounded owner image with a placeholder, then fills the name,
     * age, flag and region from the JSON in the params' extendInfo.
     */
    private fun bindInviterInfo() {
        // 主播的头像
        val owner = requireView().findViewById<ImageView?>(R.id.multi_room_owner)
        if (owner != null) {
            owner.visibility = View.VISIBLE
            if (avatarList != null && avatarList?.isNotEmpty() == true) {
                GlideUtils.loadRounded(
                    owner,
                    avatarList?.get(0),
                    R.drawable.bg_anchor_place_holder,
                    DisplayUtils.dpToPx(16f),
                    0
                )
            }
        }

        var liveRoomInviteExtendInfo: InviteOnMicExtendInfo? = null
        try {
            liveRoomInviteExtendInfo = Gson()
                .fromJson(liveRoomParams?.extendInfo, InviteExtendInfoType().type) as InviteOnMicExtendInfo?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        /**
         * A null or malformed extendInfo ends up here. The name, age, flag and region views then
         * keep whatever the layout gives them.
         */
        if (liveRoomInviteExtendInfo == null) {
            FrameworkLog.logWithoutThrowable(
                NAME,
                "inviteToRoom dialog, parse the extend info failed !!, failed to be invited to liveRoom !!"
            )
            return
        }

        val nickName = requireView().findViewById<TextView?>(R.id.nickname)
        nickName?.text = liveRoomInviteExtendInfo.nickName ?: ""

        val genderAgeTv = requireView().findViewById<TextView?>(R.id.gender_age_tv)
        /**
         * The badge shows only for a positive age. Sex 1 and 2 choose the icon and background; any
         * other value leaves the drawable null, which clears the start icon but keeps the age text
         * and the layout's background.
         */
        if (liveRoomInviteExtendInfo.age > 0) {
            genderAgeTv?.visibility = View.VISIBLE
            genderAgeTv?.text = liveRoomInviteExtendInfo.age.toString()
            var drawable: Drawable? = null
            if (liveRoomInviteExtendInfo.sex == 1) {
                drawable = resources.getDrawable(R.drawable.ic_male_white)
                genderAgeTv?.setBackgroundResource(R.drawable.bg_rect3_ff95c3fa)
            } else if (liveRoomInviteExtendInfo.sex == 2) {
                drawable = resources.getDrawable(R.drawable.ic_female_white)
                genderAgeTv?.setBackgroundResource(R.drawable.bg_rect3_fffa95e5)
            }
            genderAgeTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
        } else {
            genderAgeTv?.visibility = View.GONE
        }

        val nationalFlag =
            requireView().findViewById<ImageView?>(R.id.national_flag_iv)
        /**
         * INVISIBLE rather than GONE keeps the flag's space, so the region text does not shift.
         */
        if (!TextUtils.isEmpty(liveRoomInviteExtendInfo.regionIcon)) {
            nationalFlag?.visibility = View.VISIBLE
            GlideUtils.load(
                nationalFlag,
                liveRoomInviteExtendInfo.regionIcon
            )
        } else {
            nationalFlag?.visibility = View.INVISIBLE
        }

        val country = requireView().findViewById<TextView>(R.id.country_tv)
        if (!TextUtils.isEmpty(liveRoomInviteExtendInfo.region)) {
            country?.text = liveRoomInviteExtendInfo.region
        } else {
            country?.text = ""
        }
    }

    /**
     * Runs onJoin only when the wallet reports enough coins or the feature flag is off. Otherwise
     * it opens the recharge dialog and defers onJoin until payment succeeds. A
     * non-FragmentActivity returns without doing anything. When the flag is on and no WalletApi
     * service is found, neither branch acts.
     */
    private fun checkCoinsAndJoin(
        coins: Long,
        activity: Activity,
        onJoin: (() -> Unit)?
    ) {
        if (activity !is FragmentActivity) {
            return
        }

        val walletApi = ServiceAxis.service(WalletApi::class.java)

        if (walletApi?.isCoinsEnough(coins) == true || !BasicConfig.isFeatureOn) {
            onJoin?.invoke()
        } else {
            val walletApi = ServiceAxis.service(WalletApi::class.java)
            walletApi?.showRechargeCoinsDialog(
                activity.supportFragmentManager,
                10,
                coins,
                object : CoinsChargeListener {
                    override fun onPaySuccess() {
                        // 支付成功的处理
                        onJoin?.invoke()
                    }

                    // A failed payment does nothing here, so this dialog stays open behind the
                    // recharge dialog.
                    override fun onPayFail(code: Int, failReason: String?) {
                    }

                    // Dismissing the recharge dialog also dismisses this one. joinClicked is
                    // already true by then, so no refusal is sent.
                    override fun onDisMiss() {
                        dismiss()
                    }
                },
                activity.getString(R.string.group_match, coins)
            )
        }
    }

    private fun bindListeners() {
        // The event code depends on the feature flag. dismiss then reaches onDismiss, which sends
        // the refusal because join was never clicked.
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            if (BasicConfig.isFeatureOn) {
                ServiceAxis.service(IEventReporter::class.java)?.reportEvent("16003", "0001", mapOf(
                    "key1" to liveRoomParams?.sid,
                    "key2" to liveRoomParams?.liveBzType
                ))
            } else {
                ServiceAxis.service(IEventReporter::class.java)?.reportEvent("20603", "0001", mapOf(
                    "key1" to liveRoomParams?.sid,
                    "key2" to liveRoomParams?.liveBzType
                ))
            }
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_join).setOnClickListener {
            // Without params the dialog just dismisses. joinClicked stays false, but the refusal
            // then returns early because the params are null.
            val params = liveRoomParams ?: return@setOnClickListener run { dismiss() }
            // Set before any dismissal, so dismissing after entering the room or from the recharge
            // dialog is not treated as a refusal.
            joinClicked = true
            if (BasicConfig.isFeatureOn) {
                ServiceAxis.service(IEventReporter::class.java)?.reportEvent("16002", "0001", mapOf(
                    "key1" to params.sid,
                    "key2" to params.liveBzType
                ))
            } else {
                ServiceAxis.service(IEventReporter::class.java)?.reportEvent("20602", "0001", mapOf(
                    "key1" to params.sid,
                    "key2" to params.liveBzType
                ))
            }
            // Stopping the timer here keeps the countdown from dismissing the dialog while the
            // coin check or the recharge dialog is in progress.
            countDownDisposable?.dispose()
            // Enters the room and then dismisses. It runs either right away or after a successful
            // recharge.
            val enterRoom = {
                MultiLiveStarter.enterRoom(requireActivity(), params)
                this@GroupChatInviteDialog.dismiss()
            }
            checkCoinsAndJoin(
                enterRoomPayCount.toLong(),
                requireActivity(),
                enterRoom
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Also stops the timer when the dialog closes by any path other than join.
        countDownDisposable?.dispose()
        if (joinClicked == false) {
            // 拒绝加入
            refuseLinkMicInvite()
        }
        super.onDismiss(dialog)
    }

    /**
     * Parses the stored invite message bytes as an InviteLiveInterconnectUnicast and refuses the
     * invite for its first position, passing the inviter info and business type. The reply is only
     * logged. A missing sid or an empty position list stops it before any request is made.
     */
    private fun refuseLinkMicInvite() {
        if (liveRoomParams == null || liveRoomParams?.sid == null) {
            FrameworkLog.logWithoutThrowable(
                NAME,
                "mLiveRoomParams is null"
            )
            return
        }
        // Without a saved invite message there is nothing to refuse, and it returns without
        // logging.
        val receivedInviteMessage = liveRoomParams?.receivedMessage ?: return
        val unicast =
            LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(
                receivedInviteMessage
            )
        if (unicast == null || unicast.position.isEmpty()) {
            FrameworkLog.logWithoutThrowable(
                NAME,
                " acceptInviteAndLinkMic failed, message connot be parsed, receivedInviteMessage --> $receivedInviteMessage"
            )
            return
        }
        ServiceAxis.service(ILinkMicService::class.java)?.refuseInviteLiveInterconnectReq(
            liveRoomParams!!.sid,
            unicast.inviteUserInfo,
            liveRoomParams!!.liveBzType,
            intArrayOf(unicast.position[0]),
            false,
            object : IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp> {
                override fun onDataLoaded(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {
                    onInviteRefused(result)
                }

                override fun onDataNotAvailable(errorCode: Int, desc: String) {
                    FrameworkLog.logWithoutThrowable(
                        NAME,
                        "refuseInviteLiveInterconnectReq applyConnectReq onDataNotAvailable $errorCode"
                    )
                }

                fun onInviteRefused(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {
                    FrameworkLog.logWarning(
                        NAME,
                        "refuseInviteLiveInterconnectReq applyConnectReq onDataLoaded"
                    )
                }
            })

    }

    /**
     * Removes this dialog from the showing dispatcher, keyed by activity and tag. If either is
     * null, nothing is removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ServiceAxis.service(IDialogShowingDispatcher::class.java)?.removeDialogDelegate(
            activity ?: return,
            tag ?: return
        )
    }

    /**
     * The order matters: the arguments must be parsed before the views and listeners read them.
     * The exposure event is reported only after that, so it carries the parsed sid and type.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()
        initViews()
        bindListeners()
        if (BasicConfig.isFeatureOn) {
            ServiceAxis.service(IEventReporter::class.java)?.reportEvent("16001", "0002", mapOf("key1" to liveRoomParams?.sid, "key2" to liveRoomParams?.liveBzType))
        } else {
            ServiceAxis.service(IEventReporter::class.java)?.reportEvent("20601", "0002", mapOf("key1" to liveRoomParams?.sid, "key2" to liveRoomParams?.liveBzType))
        }
    }

    /**
     * Shared by the countdown, the join button and onDismiss. Each of them disposes it, so the
     * timer never outlives the dialog.
     */
    private var countDownDisposable: Disposable? = null

    private var liveRoomParams: LiveRoomParams? = null
        private set

    /**
     * Price in coins. It is shown on the join button only when greater than zero and the feature
     * flag is on, and it is passed to the wallet check as a Long.
     */
    private var enterRoomPayCount: Int = 0
}
