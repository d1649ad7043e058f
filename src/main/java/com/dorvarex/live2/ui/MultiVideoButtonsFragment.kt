/*
 * Runs the seat and button layer of a multi-user live room: six seat items, one per mic position,
 * redrawn from the activity-scoped MultiLiveViewModel. In onCreate, small observer classes
 * subscribe to the view model's per-seat LiveData maps. Each one writes into mItemDataList or
 * mCountDownTimeList, then either patches the seat's views found through findSeatView or asks
 * VideoIconsAdapter to rebind that item. Room-level LiveData drive the apply-to-connect button,
 * the cost label, the member strip, the public screen, games, gifts and recharge prompts, mostly
 * through services fetched from ServiceAxis. Seat numbers from the view model run 1 to 6 and map
 * to list and adapter indexes 0 to 5 by subtracting 1.
 */
package com.dorvarex.live2.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.LongPairBuilder
import com.selnovel.live.gift.page.RechargeCoinsDialog
import com.selnovel.live.publicscreen.IPublicScreenCallback
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.bean.UnicastRequest
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.Throttler
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.util.setVisible
import com.dorvarex.callme.commonresource.CenteredImageSpan as CenterImageSpan
import com.dorvarex.callme.framework.widget.RoundCornerImageView
import com.dorvarex.callme.framework.widget.SafeSelectTextView
import com.dorvarex.callme.game.IGameService
import com.dorvarex.callme.game.event.StickerGameResultEvent
import com.dorvarex.callme.game.model.GameEvent
import com.dorvarex.callme.game.model.RoomBroadcastForGameVO
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.MultiFunctionDialog
import com.dorvarex.live.dialog.ReportDialog
import com.dorvarex.live.media.BgMusicActivity
import com.dorvarex.live2.MultiLiveViewModel
import com.dorvarex.live2.R
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.IMultiLiveService
import com.dorvarex.live2.api.bean.ApplyStatus
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import com.dorvarex.live2.bean.LiveRoomInfoDetail
import com.dorvarex.live2.bean.VideoIconsItemData
import com.dorvarex.live2.ui.dialog.AnnouncementDialog
import com.dorvarex.live2.ui.dialog.CommonMiddleTitleDialog
import com.dorvarex.live2.ui.dialog.LoveGoddessDialog
import com.dorvarex.live2.ui.dialog.MultiLiveChatInputDialog
import com.dorvarex.live2.ui.dialog.MultiLiveEmojiPicker
import com.dorvarex.live2.ui.dialog.UserInfoPopupDialog
import com.dorvarex.live2.utils.CountDownTask
import com.dorvarex.live2.utils.asMap
import com.dorvarex.live2.viewmodel.LoveGoddessShowingViewModel
import com.dorvarex.live2.viewmodel.PublicScreenViewModel
import com.dorvarex.live2.widget.RoomMemberLayout
import com.google.gson.Gson
import com.thunder.livesdk.ThunderEventHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.utils.DensityUtils
import tv.athena.util.NetworkUtils
import tv.athena.util.ToastUtils
import java.util.Locale

/**
 * 多人玩法视频连麦按钮
 *
 */
class MultiVideoButtonsFragment : BaseFragment(), IPublicScreenCallback {

    /**
     * 麦位倒计时任务
     */
    private val mCountDownTimeList by lazy { (1..6).mapTo(arrayListOf()) { CountDownTask(0, 0) } }
    /**
     * 连麦按钮列表数据
     */
    private val mItemDataList by lazy { (1..6).mapTo(arrayListOf()) { VideoIconsItemData() } }

    /**
     * Activity-scoped, so it is the same instance the hosting activity and its other fragments
     * use. It is assigned first in onCreate because every observer registered there reads it.
     */
    private lateinit var mLiveViewModel: MultiLiveViewModel

    /**
     * Built in initViews over mItemDataList, so the adapter and the observers share one list: an
     * observer changes an item, then calls notifyItemChanged on that item's index.
     */
    private lateinit var mVideoIconsAdapter: VideoIconsAdapter

    /**
     * Activity-scoped; it delivers @-mentions, public screen avatar clicks and report results to
     * this fragment.
     */
    private lateinit var mPublicScreenViewModel: PublicScreenViewModel

    /**
     * Scoped to this fragment rather than the activity, so its state lives only as long as the
     * fragment. Its dialog observer and initialize run only for non-anchor users outside room type
     * seven.
     */
    private lateinit var mLoveGoddessShowingViewModel: LoveGoddessShowingViewModel

    /**
     * Both dialogs are built on first use and reused afterwards; the isInitialized checks in
     * showReportDialog and showMultiFunctionDialog guard the first build.
     */
    private lateinit var reportDialog: ReportDialog
    private lateinit var multiFunctionDialog: MultiFunctionDialog

    /**
     * Last game broadcast acted on. Its server time is compared with each new broadcast, so a
     * second delivery carrying the same server time is ignored.
     */
    private var roomBroadcastForGame: RoomBroadcastForGameVO? = null

    /**
     * Passed to MultiApplyWaitingDialog. It becomes 0 while the status is APPLY_ADMIN with a
     * positive queue count, and goes back to 1 when the queue count drops to 0 or below.
     */
    private var countDownState = 1

    companion object {

        /**
         * Instantiates a new Multi room fragment.
         *
         */
        fun newInstance(): MultiVideoButtonsFragment {
            return MultiVideoButtonsFragment()
        }
    }

    /**
     * Handles a sticker game result. When the player sits on a mic, or the event only shows a
     * result, the outcome goes to sendMessageToSelf as type 2336 with name, avatar, sex, result
     * text and uid; missing strings become empty and a missing sex becomes 1. Either way, the
     * sticker game is stopped and the game status set to 1 after a pause: 3000 ms for show-only
     * results, 1000 ms otherwise.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(response: StickerGameResultEvent){
        if(isFragmentActive()){
            if(mLiveViewModel.isUserOnMic(response.uid) || response.isOnlyShowResult) {
                val data = HashMap(mapOf(Pair("nickName", "${response.nickName ?: ""}"), Pair("avatar", "${response.avatar?:""}"),
                        Pair("sex", "${response.sex ?: 1}"), Pair("stickerResult", "${response.gameName ?: ""}"),
                        Pair("stickerResultBroadcast", "${response.gameResult ?: ""}"), Pair("stickerUid", "${response.uid}")))
                mLiveViewModel.liveSdkSafe.sendMessageToSelf(2336,
                        "${response.gameName ?: "stick"}", data)
                LogHelper.logInfo("MultiVideoButtonsFragment", "stick game over,send result = ${response.gameId} result_url =${response.gameName}")
            }
            // The delayed block checks isFragmentActive again because the fragment can leave
            // during the pause; the container view only supplies the handler for the delay.
            requireView().findViewById<FrameLayout>(R.id.fl_game_sticker_container).postDelayed({
                if (isFragmentActive()) {
                    ServiceAxis.getService(IGameService::class.java)?.stopStickerGame(requireActivity(), R.id.fl_game_sticker_container, response.macId)
                    ServiceAxis.getService(IGameService::class.java)?.setGameStatus(1, activity)
                }
            }, if (response.isOnlyShowResult) 3000L else 1000L)
        }
    }

    /**
     * Wires every observer with the fragment as lifecycle owner, so values arrive only while the
     * fragment is started. That window lies inside the view's lifetime, which is why requireView
     * and the lateinit adapter work in the callbacks. The game bus and coins listener are
     * registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置viewModel

        mLiveViewModel = ViewModelProviders.of(requireActivity()).get(MultiLiveViewModel::class.java)

        // Each map is keyed by seat number 1 to 6. Each observer receives its own entry so it can
        // turn the key into a list index with key - 1.
        for (entry in mLiveViewModel.guestUserInfoLiveDataList.entries) {
            entry.value.observe(this, LiveUserObserver(entry, this))
        }

        for (entry in mLiveViewModel.getSpeakingLiveDataMap().entries) {
            entry.value.observe(this, CountDownObserver(entry, this))
        }

        for (entry in mLiveViewModel.getMicStateLiveDataMap().entries) {
            entry.value.observe(this, MicStateObserver(entry, this))
        }

        for (entry in mLiveViewModel.getSeatStateLiveDataMap().entries) {
            entry.value.observe(this, SeatStateObserver(entry, this))
        }

        for (entry in mLiveViewModel.getVideoOpenLiveDataMap().entries) {
            entry.value.observe(this, VideoIconObserver(entry, mLiveViewModel,this))
        }

        // Own microphone state; updateSelfMicState finds the seat holding the own uid and redraws
        // only that seat.
        mLiveViewModel.getAudioVolumeLiveData().observe(this, Observer {
            updateSelfMicState(it)
        })

        // Per-speaker volumes; every uid whose volume passes the threshold in
        // updateVolumeIndicators gets its seat's speaking animation.
        mLiveViewModel.getPlayVolumeLiveData().observe(this, Observer {
            updateVolumeIndicators(it)
        })

        // Room info sets per-seat mic availability, only in room type five, and the title. The
        // title uses the name for the device language and falls back to the "en" entry.
        mLiveViewModel.roomInfoLiveData.observe(this, Observer {
            if (it != null) {
                if (mLiveViewModel.isRoomTypeFive()) {
                    updateSeatPositions(it)
                }
                it.names?.asMap()?.let {
                     requireView().findViewById<TextView>(R.id.roomTitle).text = (it[Locale.getDefault().language] ?: it["en"]).toString()
                     requireView().findViewById<TextView>(R.id.roomTitle).requestLayout()
                }
            }
        })

        // Both the apply button and the edit icon are refreshed, because the edit icon also
        // depends on whether the user is connected on mic.
        mLiveViewModel.applyStatusLiveData.observe(this, Observer { applyStatus ->
            if (!isFragmentActive()) {
                return@Observer
            }
            updateApplyStatusView(applyStatus)
            updateEditRoomIcon()
        })

        // Queue count changes only touch the queue and admin counters; see updateApplyQueueCount.
        mLiveViewModel.getApplyNumLiveData().observe(this, Observer { applyNum ->
            if (!isFragmentActive()) {
                return@Observer
            }
            updateApplyQueueCount(applyNum)
        })

        mLiveViewModel.observeRoomMemberCountChange(this,  Observer {
            LogHelper.logInfo("MultiVideoButtonsFragment", "observeRoomMemberCountChange list size is $it")
            requireView().findViewById<RoomMemberLayout>(R.id.room_member).setMemberNum(it)
        })

        // Any user count change reloads the first page of channel users; see RoomMemberObserver.
        mLiveViewModel.observeUserCount(this, RoomMemberObserver(mLiveViewModel))

        mLiveViewModel.getRoomMemberDialogListLiveData().observe(this, Observer {
            LogHelper.logInfo("MultiVideoButtonsFragment", "roomMemberListLiveData list size is ${it.size}")
            requireView().findViewById<RoomMemberLayout>(R.id.room_member).setData(it)
        })

        // Only a join result of exactly 0 sets up the public screen and the cost label; null and
        // every other value do nothing here.
        mLiveViewModel.getJoinRoomErrorLiveData().observe(this, Observer {
            if(!isFragmentActive()){
                return@Observer
            }
            if(it!=null && it == 0) {
                initPublicScreen()
                updateApplyCostView()
            }
        })

        // Unicast requests are dispatched by their type string; only "ask_gift" has a handler.
        mLiveViewModel.getUnicastRequestLiveData().observe(this, Observer {
            if (!isFragmentActive()) {
                return@Observer
            }
            handleUnicastRequest(it)
        })

        // 更新申请结果
        mLiveViewModel.getApplyResultLiveData().observe(this, Observer {
            if(!isFragmentActive()){
                return@Observer
            }
            if (it == 100) {
                ServiceAxis.getService(WalletApi::class.java)?.showBottomChargeCoinsDialog(activity, 0, 11)
            }
        })

        // The request is logged first, then the take-away view is shown only when both the
        // inviting and the invited user are present. A null on either returns from the observer
        // before anything is shown.
        mLiveViewModel.getPrivateInviteLiveData().observe(this, Observer {
            LogHelper.logWarning("MultiVideoButtonsFragment", "get privateInviteSuccessData: $it")
            if(!isFragmentActive()){
                return@Observer
            }
            AnchorTakeUserAwayView.show(childFragmentManager, R.id.anchorTakeUserAwayViewContainer, it.inviteUser ?: return@Observer, it.beInviteUser ?: return@Observer)

        })

        // A new connection amount re-evaluates whether the cost label can show.
        mLiveViewModel.getInterConnectAmountLiveData().observe(this, Observer {
            if(!isFragmentActive()){
                return@Observer
            }
            updateApplyCostView()
        })

        // A result of 100 opens the bottom recharge dialog, as the apply result does. A result of
        // 105 shows the owner-balance toast, and any other value is ignored.
        mLiveViewModel.getConnectResultLiveData().observe(this, Observer {
            if (it == 100) {
                ServiceAxis.getService(WalletApi::class.java)?.showBottomChargeCoinsDialog(activity, 0, 11)
            } else if (it == 105) {
                ToastUtils.showToast(R.string.room_owner_insufficient_balance_tip)
            }
        })

        // Any non-zero start result calls showRechargeDialog, which acts only for room type seven
        // users connected on mic.
        mLiveViewModel.getStartLiveResultLiveData().observe(this, Observer {
            if(it != 0) {
                showRechargeDialog()
            }
        })

        // uiType 1 hides the seat grid with INVISIBLE, so its space stays reserved; any other
        // value shows it. setLiveStyle in the function dialog toggles this value.
        mLiveViewModel.uiTypeLiveData.observe(this, Observer {
            requireView().findViewById<RecyclerView>(R.id.sixVideoIconsGroup).visibility = if(it != 1) View.VISIBLE else View.INVISIBLE
        })

        // Broadcasts are de-duplicated by server time, then dispatched by game id. For roulette
        // and truth_or_dare, action type "0" starts the marquee game and "2" quits it; sticker
        // games always start. Other ids and action types do nothing, but they still become the
        // last handled broadcast.
        mLiveViewModel.getGameBroadcastLiveData().observe(this, Observer {
            LogHelper.logWarning("MultiVideoButtonsFragment", "roomBroadcastForGameLiveData change data:$it hashCode:${it.hashCode()}")
            if (roomBroadcastForGame?.getServerTime() == it?.getServerTime()) {
                LogHelper.logWarning("MultiVideoButtonsFragment", "roomBroadcastForGameLiveData the same roomBroadcast,not do it!")
                return@Observer
            }
            roomBroadcastForGame = it
            when(it.gameId){
                "roulette", "truth_or_dare" ->{
                    if(it.getActionType() == 0.toString()){
                        ServiceAxis.getService(IGameService::class.java)?.startMarqueeGame(it, activity!!, R.id.fl_game_container)
                    }else if ((it.getActionType() == 2.toString())) {
                        ServiceAxis.getService(IGameService::class.java)?.quiteMarqueeGame(activity!!, R.id.fl_game_container)
                    }
                }

                "sticker_truth_or_dare", "sticker_dice" -> {
                    ServiceAxis.getService(IGameService::class.java)?.startStickerGame(it, activity!!, R.id.fl_game_sticker_container)
                }
            }
        })

        // Gift animations use two containers, one for the streamlight and one for the svga gift;
        // they play only while the fragment is active.
        mLiveViewModel.giftBroadcastLiveData.observe(this, Observer {
            if(isFragmentActive()){
                ServiceAxis.getService(IGiftService::class.java)?.showGiftAnim(activity!!, R.id.fl_streamlight, R.id.fl_svga_gift, it)
            }
        })

        // A bad-network toast appears only on true; false does nothing.
        val liveRoomBadNetworkObserver = Observer<Boolean> {
            if (it && isFragmentActive()) {
                val quality = getString(R.string.bad_network_self)
                showBadNetworkToast(quality)
            }
        }
        mLiveViewModel.getNetworkQualityLiveData().observe(this, liveRoomBadNetworkObserver)

        // Gift gold totals per user. Each uid is turned into its 1-based mic position, and the
        // total goes into that seat's first value. Example: a uid on position 3 gives index 2, so
        // item 2 stores the total and rebinds. Positions whose index falls outside 0..5 are
        // skipped, and a null total stores 0.
        mLiveViewModel.getMultiRoomGoldLiveData().observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                for (multiRoomGoldInfo in it) {
                    val index = mLiveViewModel.findMicPositionByUid(multiRoomGoldInfo.uid!!) - 1
                    if (index in 0..(mItemDataList.size - 1)) {
                        mItemDataList[index].setFirstValue(multiRoomGoldInfo.totalGiftGold ?: 0L)
                        notifyVideoIconChanged(index)
                    }
                }
            }
        })

        mPublicScreenViewModel = ViewModelProviders.of(requireActivity()).get(PublicScreenViewModel::class.java)

        // An @-mentioned user opens the chat input dialog with that user serialized to JSON under
        // keyOfChatInputDialogAtUser; null values are ignored.
        mPublicScreenViewModel.atUserLiveData.observe(this, Observer {
            it?:return@Observer
            val params = hashMapOf("keyOfChatInputDialogAtUser" to Gson().toJson(it))
            MultiLiveChatInputDialog(requireActivity()).showWithParams(params)
        })
        // Public screen avatar clicks open the user popup only for a positive uid that is not the
        // own uid.
        mPublicScreenViewModel.multiLiveAvatarClickEventLiveData.observe(this, Observer{
            val selfUid = UserIdUtils.getUserId()
            if (it != null && it != selfUid && it > 0L) {
                UserInfoPopupDialog.show(childFragmentManager, it)
            }
        })
        mPublicScreenViewModel.reportResultLiveData.observe(this, ReportToastObserver)

        mLoveGoddessShowingViewModel = ViewModelProviders.of(this).get(LoveGoddessShowingViewModel::class.java)
        // Only users who are not anchors, in rooms other than type seven, get the love goddess
        // flow. Its sid observer and initialize need the activity to implement
        // IMultiLiveRoomInfoMgr; otherwise only the dialog observer is attached.
        if(!mLiveViewModel.isAnchorUser()){
            if(!mLiveViewModel.isRoomTypeSeven()) {
                mLoveGoddessShowingViewModel.showLoveGoddessDialogLiveData.observe(this, Observer {
                    it?: return@Observer
                    realShowLoveGoddessDialog()
                })
                (activity as? IMultiLiveRoomInfoMgr)?.let {
                    it.observeSid(this, mLoveGoddessShowingViewModel.userIdObserver)
                    mLoveGoddessShowingViewModel.initialize()
                }
            }
        }

        // On each sid value, the gift service gets a pair of that sid and the channel's sub sid,
        // with 0 for either if absent. The game service is set up with the room's sid, room type
        // and both game containers.
        mLiveViewModel.observeSid(this, Observer {
            val params = LongPairBuilder().withFirstValue(it ?: 0L).withSecondValue(mLiveViewModel.getChannelInfo()?.getSubSid() ?: 0L)
            ServiceAxis.getService(IGiftService::class.java)?.init(requireContext(), params)
            ServiceAxis.getService(IGameService::class.java)?.initPlayGameData(requireActivity(), mLiveViewModel.sid,
                    mLiveViewModel.roomType, R.id.fl_game_container, R.id.fl_game_sticker_container)
        })
        // The play-game button is shown only while the on-mic value is true.
        mLiveViewModel.getOnMicLiveData().observe(this, Observer{
            requireView().findViewById<ImageView>(R.id.multiLivePubScreenPlayGameBtn).setVisible(it)
        })
        // registerCoinsListener checks connectedOnMic and the room type only at this moment.
        registerGameEventListener()
        registerCoinsListener()
    }

    /**
     * Any balance change is passed on to the view model; the balance value itself is not used. The
     * listener is registered in registerCoinsListener and removed in onDestroy.
     */
    private val coinsChangedListener = object : CoinsChangedListener {
        override fun onChanged(coinsBalance: Long) {
            mLiveViewModel.onCoinsChanged()
        }
    }

    /**
     * Registers only when the user is connected on mic in a room of type seven at the time
     * onCreate runs.
     */
    private fun registerCoinsListener(){
        if(mLiveViewModel.connectedOnMic) {
            if (mLiveViewModel.isRoomTypeSeven()) {
                ServiceAxis.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsChangedListener)
            }
        }
    }

    /**
     * Opens the charge countdown dialog in recharge_layout for room type seven users connected on
     * mic. It is blocked only by a RechargeCoinsDialog under that tag that is currently showing; a
     * fragment of another type under the tag, or one not showing, does not block it.
     */
    private fun showRechargeDialog(){
        if(mLiveViewModel.connectedOnMic) {
            if (mLiveViewModel.isRoomTypeSeven()) {
                val dialog: Fragment? = activity?.supportFragmentManager?.findFragmentByTag("RechargeCoinsDialog")
                if(dialog == null || (dialog !is RechargeCoinsDialog || !dialog.isShowing)) {
                    ServiceAxis.getService(IGiftService::class.java)?.showChargeCountDownDialog(this, 0L, R.id.recharge_layout,
                            false, false, true, mLiveViewModel.targetSid)
                }
            }
        }
    }

    /**
     * Listens for GameEvent on the main thread, and the subscription is handed to addDisposable.
     * Events that arrive while the fragment is detached or not added are dropped. Game info is
     * looked up by id, both for its icon and to tell known games from unknown ones.
     */
    private fun registerGameEventListener() {
        RxBus.getDefault().observe(GameEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isDetached || !isAdded) {
                        return@subscribe
                    }
                    val gameStatus = it.gameStatus
                    val gameId = it.gameId
                    val gameVO = ServiceAxis.getService(IGameService::class.java)?.queryGameInfo(gameId, activity)
                    when (gameStatus) {
                        // Status 0 puts the game's icon on the play button for users connected on
                        // mic; a null icon URL is passed to GlideUtils as it is.
                        0 -> {
                            if (mLiveViewModel.connectedOnMic) {
                                GlideUtils.load(requireView().findViewById<ImageView>(R.id.multiLivePubScreenPlayGameBtn), gameVO?.iconUrl)
                            }
                        }
                        // Status 1 posts a result. For a known game, only "roulette" yields text,
                        // with the selected mic position formatted in. Any other known game yields
                        // "", which the isEmpty check keeps from being sent. An unknown game sends
                        // the unknown-message text.
                        1 -> {
                            val micPos = it.selectMicPos
                            val result = if (gameVO != null) {
                                when (gameId) {
                                    "roulette" -> {
                                        resources.getString(R.string.roulette_result, micPos)
                                    }
                                    else -> {
                                        ""
                                    }
                                }
                            } else {
                                resources.getString(R.string.unkonwn_msg)
                            }
                            val icon = gameVO?.iconUrl ?: ""
                            val data = HashMap(mapOf(Pair("rouletteIcon", icon), Pair("rouletteResult", result)))
                            if (!TextUtils.isEmpty(result)) {
                                mLiveViewModel.liveSdkSafe.sendMessageToSelf(2336, result, data)
                            }
                        }
                        // Status 2 puts the home icon back on the play button for users connected
                        // on mic.
                        2 -> {
                            if (mLiveViewModel.connectedOnMic) {
                                requireView().findViewById<ImageView>(R.id.multiLivePubScreenPlayGameBtn).setImageDrawable(resources.getDrawable(R.drawable.ic_game_home))
                            }
                        }
                        // Status 3 posts the choose result with the selected mic position, only
                        // for truth_or_dare; other ids do nothing.
                        3 -> {
                            val micPos = it.selectMicPos
                            when (gameId) {
                                "truth_or_dare" -> {
                                    val result = resources.getString(R.string.game_result_choose, micPos)
                                    val icon = gameVO?.iconUrl ?: ""
                                    val data = HashMap(mapOf(Pair("rouletteIcon", icon), Pair("rouletteResult", result)))
                                    mLiveViewModel.liveSdkSafe.sendMessageToSelf(2336, result, data)
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }.run {
                    addDisposable(this)
                }
    }


    /**
     * The cost label shows only when all of these hold: the logging flag, a join result of 0,
     * status APPLY_NONE, and a non-null amount above 0. In every other case the whole group is
     * hidden.
     */
    private fun updateApplyCostView() {
        if (BasicConfig.isLoggingEnabled
                && mLiveViewModel.getJoinRoomErrorLiveData().value == 0
                && mLiveViewModel.applyStatusLiveData.value == ApplyStatus.APPLY_NONE
                && mLiveViewModel.getInterConnectAmountLiveData().value != null
                && mLiveViewModel.getInterConnectAmountLiveData().value!! > 0
        ) {
            requireView().findViewById<Group>(R.id.tvApplyCostGroup).visibility = View.VISIBLE
            val inter = mLiveViewModel.getInterConnectAmountLiveData().value!!.toString()
            // Example: an amount of 50 gives "50", three spaces, then the one-time text. The color
            // span covers indexes 0 to 1, the digits, and the image span replaces index 3, the
            // middle space, so the coin icon sits with one space on each side.
            val txt = "$inter   ${getString(R.string.one_time)}"
            val span = SpannableString(txt)
            val fontColorSpan = ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.gold_coin_color))
            span.setSpan(fontColorSpan, 0, inter.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val icon = context!!.getDrawable(R.drawable.gold_icon_14)
            // The icon is bounded to a 10dp square, which is the size the image span draws it at.
            icon?.setBounds(0, 0, DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
            span.setSpan(CenterImageSpan(icon), inter.length + 1, inter.length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            requireView().findViewById<SafeSelectTextView>(R.id.tvApplyCost).text = span
        } else {
            requireView().findViewById<Group>(R.id.tvApplyCostGroup).visibility = View.GONE
        }
    }

    /**
     * A posType of 1 disables that seat's mic, and any other value enables it. Called only for
     * room type five. All six items change, so the whole adapter is rebound.
     */
    private fun updateSeatPositions(roomInfo: LiveRoomInfoDetail) {
        mItemDataList[0].micEnabled = roomInfo.posType1 != 1
        mItemDataList[1].micEnabled = roomInfo.posType2 != 1
        mItemDataList[2].micEnabled = roomInfo.posType3 != 1
        mItemDataList[3].micEnabled = roomInfo.posType4 != 1
        mItemDataList[4].micEnabled = roomInfo.posType5 != 1
        mItemDataList[5].micEnabled = roomInfo.posType6 != 1
        mVideoIconsAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.multi_room_video_buttonss_fragment_layout, container, false)
    }

    /**
     * initViews runs before the back callback is added; it creates the adapter that observers use
     * once the fragment starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerBackPressCallback()
    }

    /**
     * The callback is tied to this fragment's lifecycle, so while the fragment is at least
     * started, back presses go through handleCloseClick instead of closing the activity at once.
     */
    private fun registerBackPressCallback() {
        activity?.onBackPressedDispatcher?.apply {
            addCallback(this@MultiVideoButtonsFragment, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleCloseClick()
                }
            })
        }
    }

    /**
     * Sends the chat warning text to self as message type 2335.
     */
    override fun onLoadFinish() {
        mLiveViewModel.liveSdkSafe.sendMessageToSelf(2335, getString(R.string.live_msg_chat_warn))
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            handleCloseClick()
        }
        requireView().findViewById<RoomMemberLayout>(R.id.room_member).apply {
            setMoreBtnClickListener {
                // The full member list opens only in room types six and seven with a non-zero sid.
                if ((mLiveViewModel.isRoomTypeSix() || mLiveViewModel.isRoomTypeSeven()) && mLiveViewModel.sid != 0L) {
                    MultiRoomMemberFragment.newInstance().show(childFragmentManager)
                }
            }
            // The tapped avatar index is looked up in the current member list; an index with no
            // entry, or no list, does nothing.
            setMemberAvatarCLickListener { index ->
                mLiveViewModel.getRoomMemberDialogListLiveData().value?.getOrNull(index)?.let {
                    UserInfoPopupDialog.show(childFragmentManager, it.uid)
                }
            }
        }

        // Three columns: seats 1 to 3 fill the first row and seats 4 to 6 the second.
        mVideoIconsAdapter = VideoIconsAdapter(requireContext(), mItemDataList)
        requireView().findViewById<RecyclerView>(R.id.sixVideoIconsGroup).apply {
            adapter = mVideoIconsAdapter
            layoutManager = GridLayoutManager(requireContext(), 3)
        }

        requireView().findViewById<TextView>(R.id.tv_notice).apply {
            setOnClickListener {
                // The tap is reported first. The announcement dialog then opens only if the room
                // info has notices, with "on mic or room owner" as its last argument.
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16011", "0001"
                )
                mLiveViewModel.roomInfoLiveData.value?.notices?.let {
                    AnnouncementDialog.show(this@MultiVideoButtonsFragment.childFragmentManager, it, mLiveViewModel.sid, mLiveViewModel.connectedOnMic || isRoomOwner())
                }
            }
        }

        // Called here for the initial state and again on every apply status change.
        updateEditRoomIcon()
        requireView().findViewById<ImageView>(R.id.icon_edit_room).setOnClickListener {
            showRoomSettings()
        }

        // startCountDowns only attaches callbacks; a task runs once a CountDownObserver starts it.
        initApplyConnectView()
        startCountDowns()
    }

    /**
     * Owner means a channel user in a room of type five; in other room types this is always false.
     */
    private fun isRoomOwner(): Boolean{
        return mLiveViewModel.isChannelUser() && mLiveViewModel.isRoomTypeFive()
    }

    /**
     * Shows the edit icon for users connected on mic or owners, and requests the room config if it
     * has not loaded yet. Nothing here hides the icon again.
     */
    private fun updateEditRoomIcon() {
        if (mLiveViewModel.connectedOnMic || isRoomOwner()) {
            requireView().findViewById<ImageView>(R.id.icon_edit_room).visibility = View.VISIBLE
            if (mLiveViewModel.getMultiRoomUserAddLiveData().value == null) {
                mLiveViewModel.getMultiRoomUserAddInfo()
            }
        }
    }

    /**
     * Needs room names, an activity and a loaded roomTypeConf; if any of them is missing, no
     * dialog opens. The room name uses the same language fallback as the title.
     */
    private fun showStartMultiLiveRoomDialog(){
        mLiveViewModel.roomInfoLiveData.value?.names?.asMap()?.let{
            ServiceAxis.getService(IMultiLiveService::class.java)?.showStartMultiLiveRoomDialog(activity?: return, mLiveViewModel.getMultiRoomUserAddLiveData().value?.roomTypeConf?: return, false,
                    (it[Locale.getDefault().language] ?: it["en"]).toString())
        }
    }

    private fun handleCloseClick() {
        // 在麦上且非第七类房间时，除第六类房间已连麦外均先确认下麦
        if (mLiveViewModel.isOnMicSeat() && !mLiveViewModel.isRoomTypeSeven() && !(mLiveViewModel.isRoomTypeSix() && mLiveViewModel.connectedOnMic)) {
            showOffMicDialog()
        } else {
            showLeaveRoomDialog()
        }
    }

    /**
     * A click acts on the current status. Null or APPLY_NONE applies, and reports an event whose
     * code differs for anchors. Waiting and admin open the waiting dialog with countDownState, and
     * on mic asks to leave the mic. APPLY_GONE does nothing.
     */
    private fun initApplyConnectView() {
        requireView().findViewById<View>(R.id.layoutApplyConnect).setOnClickListener{

            val status = mLiveViewModel.applyStatusLiveData.value
            if (status == null || status == ApplyStatus.APPLY_NONE) {
                mLiveViewModel.applyForConnect()
                if (mLiveViewModel.isAnchorUser()) {
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20606", "0001")
                } else {
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16015", "0001")
                }
            } else if (status == ApplyStatus.APPLY_WAITING) {
                showApplyWaitingDialog(countDownState)
            } else if (status == ApplyStatus.APPLY_ON_MIC) {
                showOffMicDialog()
            } else if (status == ApplyStatus.APPLY_ADMIN) {
                showApplyWaitingDialog(countDownState)
            }

        }
        // The button stays hidden until a status arrives; updateApplyStatusView then shows it for
        // every status except APPLY_GONE.
        mLiveViewModel.refreshApplyStatus()
        requireView().findViewById<View>(R.id.layoutApplyConnect).visibility = View.GONE
    }

    private fun showApplyWaitingDialog(countDownState: Int) {
        MultiApplyWaitingDialog.show(childFragmentManager, countDownState)
    }

    /**
     * The index runs 0 to 5 in list order, so task i always reports to seat item i.
     */
    private fun startCountDowns() {
        var index = 0
        for(countDownTask in mCountDownTimeList){
            countDownTask.setCallback(CountDownCallback(index++, this))
        }
    }

    /**
     * While secs is above 0, the seat's label shows the seconds, so 15 shows "15s"; 0 or less
     * clears and hides it. The seat view is the layout manager's child at that index; if that
     * child or its label is absent, nothing changes.
     */
    private fun updateCountDownText(countDownIndex: Int, secs: Int) {
        requireView().findViewById<RecyclerView>(R.id.sixVideoIconsGroup).apply {
            val childView = layoutManager?.getChildAt(countDownIndex)?:return
            val tvCountDownBtn  = childView.findViewById<TextView>(R.id.countDownBtn)?: return
            if(secs > 0){
                if(tvCountDownBtn.visibility != View.VISIBLE) {
                    tvCountDownBtn.visibility = View.VISIBLE
                }
                tvCountDownBtn.text = StringBuffer().append(secs).append("s").toString()
            }else{
                tvCountDownBtn.text = ""
                tvCountDownBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Ends the own connection when a seat countdown runs out. tag is the uid label set in
     * CountDownObserver, and a label that does not parse becomes 0, which matches no user.
     * Example: index 2 with label "1001" ends the connection only if seat 3's current user has uid
     * 1001 and 1001 is the own uid.
     */
    private fun onMicTimeUp(index: Int, uid: String?) {
        if(uid.isNullOrEmpty()) return
        val uidLong = try{
            uid.toLong()
        }catch (e: Exception){
            0L
        }
        val userInfo = mLiveViewModel.guestUserInfoLiveDataList[index + 1]?.value?: return
        if(userInfo.uid == uidLong && uidLong == mLiveViewModel.getSelfUid()){
            mLiveViewModel.closeLiveInterconnect(uidLong)
            ToastUtils.showToast(getString(R.string.live_room2_on_mic_time_up_toast))
        }
    }

    /**
     * Stops all six tasks; called from onDestroy.
     */
    private fun cancelCountDowns(){
        for(countDownTask in mCountDownTimeList) {
            countDownTask.stop()
        }
    }

    /**
     * APPLY_GONE hides the button and returns before the cost label is checked. Every other status
     * shows the button with its own text.
     */
    private fun updateApplyStatusView(status: ApplyStatus) {
        val resId = when (status) {
            ApplyStatus.APPLY_NONE -> R.string.apply_to_connect
            ApplyStatus.APPLY_WAITING -> R.string.waiting
            ApplyStatus.APPLY_ON_MIC -> R.string.disconnect
            ApplyStatus.APPLY_ADMIN -> R.string.invite
            ApplyStatus.APPLY_GONE -> {
                requireView().findViewById<View>(R.id.layoutApplyConnect).visibility = View.GONE
                return
            }
        }
        requireView().findViewById<View>(R.id.layoutApplyConnect).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.view_apply_connect_tv_apply).text = getString(resId)
        // This only hides the queue label; updateApplyQueueCount is what shows it when the count
        // is positive.
        if (mLiveViewModel.getApplyNumLiveData().value == null ||mLiveViewModel.getApplyNumLiveData().value!! <= 0 || status == ApplyStatus.APPLY_ON_MIC || status == ApplyStatus.APPLY_ADMIN) {
            requireView().findViewById<TextView>(R.id.view_apply_connect_tv_queue).visibility = View.GONE
        }
        updateApplyCostView()
    }

    /**
     * A count of 0 or below hides both counters and the animation, and resets countDownState to 1.
     * A positive count shows the in-queue text for none or waiting, or the admin counter with the
     * animation for APPLY_ADMIN. Other statuses, including null, leave the views as they are.
     */
    private fun updateApplyQueueCount(applyNum: Int) {
        if (applyNum <= 0) {
            requireView().findViewById<TextView>(R.id.view_apply_connect_tv_queue).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.view_apply_connect_tv_count_admin).visibility = View.GONE
            hideApplyLottie()
            countDownState = 1
            return
        }
        when (mLiveViewModel.applyStatusLiveData.value) {
            ApplyStatus.APPLY_NONE, ApplyStatus.APPLY_WAITING -> {
                requireView().findViewById<TextView>(R.id.view_apply_connect_tv_queue).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.view_apply_connect_tv_queue).text = getString(R.string.in_queue, applyNum)
            }

            ApplyStatus.APPLY_ADMIN -> {
                requireView().findViewById<TextView>(R.id.view_apply_connect_tv_count_admin).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.view_apply_connect_tv_count_admin).text = applyNum.toString()
                showApplyLottie()
                countDownState = 0
            }

            else -> {
            }
        }
    }

    /**
     * The view is made visible before play, so the animation starts on screen.
     */
    private fun showApplyLottie() {
        requireView().findViewById<LottieAnimationView>(R.id.view_apply_connect_lottie).visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.view_apply_connect_lottie).playAnimation()
    }

    /**
     * Cancelling before hiding stops the animation itself, not just its visibility. Also called
     * from onDestroyView.
     */
    private fun hideApplyLottie() {
        requireView().findViewById<LottieAnimationView>(R.id.view_apply_connect_lottie).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.view_apply_connect_lottie).visibility = View.GONE
    }


    /**
     * The positive button keeps the user on mic. The negative button ends the own connection and,
     * for non-anchors, starts the love goddess timer.
     */
    private fun showOffMicDialog() {
        val dialog = CommonMiddleTitleDialog(context)
                .setTitle(getString(R.string.off_mic_dialog_title))
                .setPositiveText(getString(R.string.off_mic_dialog_not_now))
                .setNegativeText(getString(R.string.off_mic_dialog_off_mic))
        dialog.setListener(object : CommonMiddleTitleDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                dialog.dismiss()
            }

            override fun onNegativeClick() {
                dialog.dismiss()
                mLiveViewModel.closeLiveInterconnect(mLiveViewModel.getSelfUid())
                if(!mLiveViewModel.isAnchorUser()){
                    mLoveGoddessShowingViewModel.startTimer()
                }
            }
        })
        dialog.show()
    }

    /**
     * Leaving finishes the whole activity; staying only dismisses the dialog.
     */
    private fun showLeaveRoomDialog() {
        val dialog = CommonMiddleTitleDialog(context)
                .setTitle(getString(R.string.leave_the_room_dialog_title))
                .setPositiveText(getString(R.string.leave_the_room_dialog_Stay))
                .setNegativeText(getString(R.string.leave_the_room_dialog_leave))
        dialog.setListener(object : CommonMiddleTitleDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                dialog.dismiss()
            }

            override fun onNegativeClick() {
                dialog.dismiss()
                activity?.finish()
            }
        })
        dialog.show()
    }

    /**
     * Runs on a join result of 0. It puts the public screen into publicScreenContainer, forwards
     * each non-null chat batch to the public screen view model as a list, and wires the message,
     * emoji, gift, report and game buttons.
     */
    private fun initPublicScreen() {
        ServiceAxis.getService(IPublicScreenUIService::class.java)?.showMultiLivePublicScreen(childFragmentManager, R.id.publicScreenContainer)

        mLiveViewModel.liveSdkSafe.getChatRoomApi().observerChatMessageForever {
            it?: return@observerChatMessageForever
            mPublicScreenViewModel.setChatInfoList(it.toList())

        }
        requireView().findViewById<TextView>(R.id.multiLivePubScreenMessageBtn).setOnClickListener {
            if (!NetworkUtils.isConnected(context!!)) {
                ToastUtils.showToast(R.string.home_net_work_error_1)
            }
            MultiLiveChatInputDialog(requireActivity()).showWithParams()
        }
        requireView().findViewById<ImageView>(R.id.multiLivePubScreenEmojiBtn).setOnClickListener {
            if (!NetworkUtils.isConnected(context!!)) {
                ToastUtils.showToast(R.string.home_net_work_error_1)
            }
            MultiLiveEmojiPicker().show(childFragmentManager, "MultiLiveEmojiPicker")
        }

        requireView().findViewById<ImageView>(R.id.multiLivePubScreenGiftBtn).setOnClickListener {
            showGiftDialog()
        }

        // Users connected on mic get the multi-function menu, which includes reporting; everyone
        // else gets the report dialog directly.
        requireView().findViewById<ImageView>(R.id.multiLivePubScreenReportBtn).setOnClickListener {
            if(mLiveViewModel.connectedOnMic){
                showMultiFunctionDialog()
            }else{
                showReportDialog()
            }
        }

        requireView().findViewById<ImageView>(R.id.multiLivePubScreenPlayGameBtn).setOnClickListener {
            if (!NetworkUtils.isConnected(context!!)) {
                ToastUtils.showToast(R.string.home_net_work_error_1)
            }
            showPlayGameMenu()
        }
    }

    private fun showRoomSettings() {
        if (mLiveViewModel.getMultiRoomUserAddLiveData().value != null) {
            showStartMultiLiveRoomDialog()
        } else {
            // When the config is not loaded, the dialog opens once it arrives. The observers are
            // removed on that first arrival.
            mLiveViewModel.getMultiRoomUserAddLiveData().observe(this, Observer {
                mLiveViewModel.getMultiRoomUserAddLiveData().removeObservers(this)
                showStartMultiLiveRoomDialog()
            })
            // The request is sent after the one-shot observer is attached, so its first arrival
            // opens the dialog.
            mLiveViewModel.getMultiRoomUserAddInfo()
        }
    }

    /**
     * Runs only while the fragment is added and not detached. The dialog and its listener are
     * built once and reused; a showing dialog is not shown a second time.
     */
    private fun showMultiFunctionDialog(){
        if(isAdded && !isDetached){
            if(!::multiFunctionDialog.isInitialized){
                multiFunctionDialog = MultiFunctionDialog(object: MultiFunctionDialog.MultiFunctionListener{
                    override fun roomSetting() {
                        showRoomSettings()
                    }

                    override fun editNotice() {
                        requireView().findViewById<TextView>(R.id.tv_notice).performClick()
                    }

                    override fun setBackGroundMusic() {
                        // isBoss is true only when the current uid occupies one of the six seats.
                        // Only then does the music screen open; otherwise a tip toast shows. The
                        // event is reported either way.
                        var isBoss = false
                        for (i in 0 until mItemDataList.size) {
                            val selfUid = mLiveViewModel.getCurrentUid()
                            val userInfo = mItemDataList[i].liveRoomUserInfo
                            if(userInfo != null && selfUid == userInfo.uid){
                                isBoss = true
                                break
                            }
                        }
                        if(isBoss) {
                            activity?.run {
                                BgMusicActivity.start(activity!!)
                            }
                        }else{
                            ToastUtils.showToast(R.string.multi_live_music_tips)
                        }
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16041", "0001", mapOf("key3" to mLiveViewModel.targetSid))
                    }

                    override fun setLiveStyle() {
                        mLiveViewModel.toggleUiType()

                    }

                    override fun liveReport() {
                        showReportDialog()
                    }

                })
            }
            if(!multiFunctionDialog.isShowing) {
                var uiType: Int? = mLiveViewModel.uiTypeLiveData.value
                // The style option goes to the dialog only in room type six, connected on mic,
                // with at most one user on mic; in every other case liveStyleMode is null.
                if (!mLiveViewModel.isRoomTypeSix() || !mLiveViewModel.connectedOnMic || mLiveViewModel.countOnMicUsers() > 1) {
                    uiType = null
                }
                multiFunctionDialog.liveStyleMode = uiType
                multiFunctionDialog.show(this)
            }
        }
    }

    /**
     * Runs only while added and not detached. Each reason sends targetSid with its own category
     * number: harassment 4, porn or fraud 1, political 5, incorrect info 3, while cancel sends
     * nothing. The outcome arrives through reportResultLiveData.
     */
    private fun showReportDialog(){
        if(isAdded && !isDetached) {
            if (!::reportDialog.isInitialized) {
                reportDialog = ReportDialog(requireContext(), object : IReportLiveListener {
                    override fun harassment() {
                        mPublicScreenViewModel.reportPublicScreenData(mLiveViewModel.targetSid, 4)
                    }

                    override fun pornFraud() {
                        mPublicScreenViewModel.reportPublicScreenData(mLiveViewModel.targetSid, 1)
                    }

                    override fun politically() {
                        mPublicScreenViewModel.reportPublicScreenData(mLiveViewModel.targetSid, 5)
                    }

                    override fun incorrectInfo() {
                        mPublicScreenViewModel.reportPublicScreenData(mLiveViewModel.targetSid, 3)
                    }

                    override fun cancel() {

                    }
                })
            }
            reportDialog.show()
        }
    }

    /**
     * Any request type other than "ask_gift" is ignored.
     */
    private fun handleUnicastRequest(unicastRequest: UnicastRequest) {
        when (unicastRequest.getType()) {
            "ask_gift" -> {
                showGiveAwayGift(unicastRequest)
            }
        }
    }

    /**
     * Without a gift service nothing shows; otherwise the layout goes into giftRequestLayout for
     * the target sid.
     */
    private fun showGiveAwayGift(request: UnicastRequest) {
        val service = ServiceAxis.getService(IGiftService::class.java) ?: return
        val sid = mLiveViewModel.targetSid

        service.showGiveAwayGiftLayout(sid, request, childFragmentManager, R.id.giftRequestLayout)
    }

    /**
     * The menu receives the on-mic state and the room sid.
     */
    private fun showPlayGameMenu(){
        ServiceAxis.getService(IGameService::class.java)?.showPlayGameMenu(activity, mLiveViewModel.connectedOnMic, mLiveViewModel.sid, 0)
    }

    /**
     * The logging flag picks between the full gift dialog and the ask-gift dialog.
     */
    private fun showGiftDialog() {

        if (!NetworkUtils.isConnected(context!!)) {
            ToastUtils.showToast(R.string.home_net_work_error_1)
        }
        if(BasicConfig.isLoggingEnabled) {
            ServiceAxis.getService(IGiftService::class.java)?.showGiftDialogInMultiLive(requireActivity())
        }else{
            ServiceAxis.getService(IGiftService::class.java)?.showAskGiftDialogInMultiLive(requireActivity())
        }
    }

    /**
     * Countdowns and the coins listener belong to the fragment rather than its view, so they end
     * here. Unregistering runs even when registration never happened.
     */
    override fun onDestroy() {
        cancelCountDowns()
        ServiceAxis.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsChangedListener)
        super.onDestroy()
    }

    /**
     * Stops the apply animation together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideApplyLottie()
    }

    /**
     * Candidates are non-null seat users whose type passes isLiveBzType2; in room type six the
     * current user is also left out. The dialog opens only when at least one remains.
     */
    private fun realShowLoveGoddessDialog(){
        val list = mLiveViewModel.guestUserInfoLiveDataList.values.map { it.value }.asSequence()
                .filter { it != null }
                .filter {
                    if (mLiveViewModel.isRoomTypeSix()) {
                        it != null && mLiveViewModel.isLiveBzType2(it.type) && mLiveViewModel.getCurrentUid() != it.uid
                    } else {
                        it != null && mLiveViewModel.isLiveBzType2(it.type)
                    }
                }.toList()
        if (list.isNotEmpty()) {
            LoveGoddessDialog.showDialog(childFragmentManager, list.filterNotNull())
        }
    }

    /**
     * Rebinds one seat item through the adapter, so convert redraws it from mItemDataList.
     */
    private fun notifyVideoIconChanged(index: Int) {
        mVideoIconsAdapter.notifyItemChanged(index)
    }

    /**
     * isEnable is true for the own seat or a channel user: the button then shows open or closed
     * and an event is reported; otherwise the button is hidden. The seat then switches between
     * video, with avatar, mic animation and closed background hidden, and avatar, with the closed
     * background and the avatar or placeholder shown.
     */
    private fun updateVideoIcon(imageView: ImageView, videoOpen: Boolean, isEnable: Boolean, index: Int) {
        if (isEnable) {
            imageView.setImageResource(if (videoOpen) R.drawable.live_room_video_open else R.drawable.live_room_video_close)
            if(videoOpen) {
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16038", "0001", mapOf("key3" to mLiveViewModel.targetSid))
            }else{
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16037", "0001", mapOf("key3" to mLiveViewModel.targetSid))
            }
        } else {
            imageView.visibility = View.GONE
        }
        val userIconView = findSeatView(R.id.user_icon, index)
        val microphoneAnimView = findSeatView(R.id.user_mic_anim, index)
        val videoCloseBg = findSeatView(R.id.bg_video_close, index)
        val itemData = mItemDataList[index]
        if (videoOpen) {
            userIconView?.visibility = View.GONE
            microphoneAnimView?.visibility = View.GONE
            videoCloseBg?.visibility = View.GONE
        } else {
            videoCloseBg?.visibility = View.VISIBLE
            if (userIconView is ImageView) {
                userIconView.visibility = View.VISIBLE
                GlideUtils.loadWithPlaceholder(userIconView, itemData.liveRoomUserInfo?.avatarUrl, R.drawable.live_room_female_seat_icon)
            }
        }
    }

    /**
     * micIsEnable comes from the item's micEnabled, set per seat from room info, and picks between
     * two icon sets; only the first set reports events. When the mic is closed, both animations
     * hide and the static icon shows.
     */
    private fun updateMicIcon(micView: ImageView, enabled: Boolean, micIsEnable: Boolean, index: Int) {
        val microphoneAnimView = findSeatView(R.id.microphoneAnim, index)
        val userMicAnimView = findSeatView(R.id.user_mic_anim, index)
        if (micIsEnable) {
            micView.setImageResource(if (enabled) R.drawable.ic_multichat_microphone else R.drawable.ic_multichat_microphone_off)
            if(enabled){
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16040", "0001", mapOf("key3" to mLiveViewModel.targetSid))
            }else{
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16039", "0001", mapOf("key3" to mLiveViewModel.targetSid))
            }
        } else {
            micView.setImageResource(if (enabled) R.drawable.live_room_microphone_icon_open else R.drawable.live_room_microphone_icon)
        }
        if (!enabled) {
            microphoneAnimView?.visibility = View.GONE
            userMicAnimView?.visibility = View.GONE
            micView.visibility = View.VISIBLE
        }
    }

    /**
     * Called with !data.enabled, which is true while the camera is open; an open camera therefore
     * hides the avatar views, and otherwise they show with the avatar or the placeholder.
     */
    private fun bindUserSeat(userIcon: ImageView, microphoneAnimIcon: LottieAnimationView, user_mic_anim: View, isEmpty: Boolean, index: Int) {
        val itemData = mItemDataList[index]
        if (isEmpty) {
            userIcon.visibility = View.GONE
            microphoneAnimIcon.visibility = View.GONE
            user_mic_anim.visibility = View.GONE
        } else {
            user_mic_anim.visibility = View.VISIBLE
            userIcon.visibility = View.VISIBLE
            GlideUtils.loadWithPlaceholder(userIcon, itemData.liveRoomUserInfo?.avatarUrl, R.drawable.live_room_female_seat_icon)
        }
    }

    /**
     * Only the first seat holding the own uid is updated; if the user holds no seat, nothing
     * changes.
     */
    private fun updateSelfMicState(state: Boolean) {
        val uid = mLiveViewModel.getSelfUid()
        for(i  in  0 until  mItemDataList.size){
            val userInfo = mItemDataList[i].liveRoomUserInfo?: continue
            if(uid == userInfo.uid){
                updateMicStateBySeat(i, state)
                break
            }
        }
    }

    /**
     * Threshold from shared preferences, default 30, compared strictly: with 30, a volume of 30
     * counts as silent and 31 as talking.
     */
    private fun updateVolumeIndicators(audioVolumeInfos: Array<ThunderEventHandler.AudioVolumeInfo>){
        val criticalVolumeValue = MultiProcessSharedPref.getInstance().getInt("audio_volume_critical_value", 30)
        for(audioVolumeInfo in audioVolumeInfos){
            val talking = audioVolumeInfo.volume > criticalVolumeValue
            val uid = audioVolumeInfo.uid
            updateMicStateByUid(uid.toLong(), talking)
        }
    }


    /**
     * Only the first seat holding the uid is updated; a uid on no seat is ignored.
     */
    private fun updateMicStateByUid(uid: Long, state: Boolean){
        for (i in 0 until mItemDataList.size) {
            val userInfo = mItemDataList[i].liveRoomUserInfo?: continue
            if(uid == userInfo.uid){
                updateMicAnimBySeat(i, state)
                break
            }
        }
    }

    /**
     * Own-seat state from audio capture. While the avatar shows, the static mic button is hidden
     * first. Speaking with the mic not muted loads microphone_self.json synchronously and plays
     * it; otherwise the static button returns and both animations hide.
     */
    private fun updateMicStateBySeat(index: Int, state: Boolean) {
        val userIcon = findSeatView(R.id.user_icon, index)
        val userMicAnim = findSeatView(R.id.user_mic_anim, index)
        val microphoneBtn = findSeatView(R.id.microphoneBtn, index)
        val microphoneAnimView = findSeatView(R.id.microphoneAnim, index)
        val itemData = mItemDataList[index]
        if(userIcon != null && userIcon.visibility == View.VISIBLE && microphoneBtn != null){
            microphoneBtn.visibility = View.GONE
        }
        if(state && !itemData.micMuted){
            if(userIcon != null && userIcon.visibility == View.VISIBLE && userMicAnim != null){
                userMicAnim.visibility = View.VISIBLE
            }
            val composition = LottieComposition.Factory.fromFileSync(this.context, "microphone_self.json")
            if (microphoneAnimView is LottieAnimationView && composition != null) {
                playMicLottie(microphoneAnimView, composition)
            }
            microphoneBtn?.visibility =  View.GONE
            microphoneAnimView?.visibility = View.VISIBLE
        }else{
            userMicAnim?.visibility = View.GONE
            microphoneBtn?.visibility =  View.VISIBLE
            microphoneAnimView?.visibility = View.GONE
        }
    }

    /**
     * Speaking with the mic not muted: with the avatar shown, the ring animation shows, and the
     * mic animation only when the viewer is on mic. With the avatar hidden, the self or others
     * Lottie file plays on the mic view. Silence hides the animations, and with the avatar shown
     * the static button appears only for viewers on mic.
     */
    private fun updateMicAnimBySeat(position: Int, state: Boolean){
        val userIcon = findSeatView(R.id.user_icon, position)
        val userMicAnim = findSeatView(R.id.user_mic_anim, position)
        val microphoneBtn = findSeatView(R.id.microphoneBtn, position)
        val microphoneAnimView = findSeatView(R.id.microphoneAnim, position)
        val itemData = mItemDataList[position]
        if(state && !itemData.micMuted){
            if(userIcon != null && userIcon.visibility == View.VISIBLE){
                userMicAnim?.visibility = View.VISIBLE
                if(isSelfOnMic()) {
                    microphoneAnimView?.visibility = View.VISIBLE
                }else {
                    microphoneAnimView?.visibility = View.GONE
                }
                microphoneBtn?.visibility =  View.GONE
            }else {
                microphoneBtn?.visibility =  View.GONE
                val composition = if(isSelfOnMic()){
                    LottieComposition.Factory.fromFileSync(this.context, "microphone_self.json")
                }else {
                    LottieComposition.Factory.fromFileSync(this.context, "microphone_others.json")
                }
                if (microphoneAnimView is LottieAnimationView && composition != null) {
                    playMicLottie(microphoneAnimView, composition)
                }
            }
        }else{
            userMicAnim?.visibility = View.GONE
            if(userIcon != null && userIcon.visibility == View.VISIBLE){
                if(isSelfOnMic()) {
                    microphoneBtn?.visibility = View.VISIBLE
                }else {
                    microphoneBtn?.visibility =  View.GONE
                }
            }else {
                microphoneBtn?.visibility = View.VISIBLE
            }
            microphoneAnimView?.visibility = View.GONE
        }
    }

    /**
     * True for a channel user or a user connected on mic.
     */
    private fun isSelfOnMic(): Boolean{
        return mLiveViewModel.isChannelUser(UserIdUtils.getUserId()) || mLiveViewModel.connectedOnMic
    }

    // 查找指定麦位条目中的子 View
    private fun findSeatView(viewId: Int, index: Int): View? {
        // Returns null while the grid has no child at that index; the Mic and Video observers then
        // fall back to rebinding the item.
        val childView = requireView().findViewById<RecyclerView>(R.id.sixVideoIconsGroup).layoutManager?.getChildAt(index) ?: return null
        return childView.findViewById<View>(viewId)
    }

    /**
     * Cancels and rewinds to progress 0 before playing, so each call starts from the first frame;
     * a null composition keeps the current one.
     */
    private fun playMicLottie(microphoneAnimView: LottieAnimationView, composition: LottieComposition?){
        microphoneAnimView.cancelAnimation()
        microphoneAnimView.progress = 0f
        composition?.run {
            microphoneAnimView.setComposition( this)
        }
        microphoneAnimView.playAnimation()
        microphoneAnimView.visibility = View.VISIBLE
    }

    private fun showBadNetworkToast(msg: String) {
        if (context != null) {
            // A custom centered toast with the bad-network layout, shown for the long duration and
            // then reported with the own uid; nothing happens without a context.
            val view = LayoutInflater.from(context)?.inflate(com.dorvarex.live.R.layout.bad_network_layout, null)
            view?.findViewById<TextView>(com.dorvarex.live.R.id.network_msg)?.text = msg
            val toast = Toast(context)
            toast.view = view
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_LONG
            toast.show()
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16045", "0003", mapOf("key" to UserIdUtils.getUserId()))
        }
    }

    /**
     * Binds one seat per position; position + 1 is the seat number shown and sent to the view
     * model. Each bind sets the views of both the empty and the occupied state, because a recycled
     * holder keeps whatever an earlier bind set.
     */
    inner class VideoIconsAdapter(context: Context, dataList: List<VideoIconsItemData>)
        : CommonAdapter<VideoIconsItemData>(context, R.layout.live_room_video_icons_item_layout,
            dataList) {

        /**
         * 处理布局数据
         */
        override fun convert(holder: CommonViewHolder, data: VideoIconsItemData, position: Int) {
            LogHelper.logWarning("VideoIconsAdapter", " convert data = $data  post = $position")
            holder.setText(R.id.indexText, (position + 1).toString())
            // Set from cameraEnabled first; the empty branch hides it again and the occupied
            // branch sets it once more.
            holder.setVisible(R.id.userOffLineGroup, data.cameraEnabled)
            // These four views show together for an occupied seat and hide together for an empty
            // one.
            val userInfoIdList = arrayListOf(R.id.regionIcon, R.id.microphoneBtn, R.id.userName, R.id.videoBtn)
            val userInfo = data.liveRoomUserInfo
            // Read at bind time, so a seat reflects later changes only after it is notified again.
            val userIsOnMic = mLiveViewModel.connectedOnMic
            val isAnchor = mLiveViewModel.isChannelUser()
            // The popup opens only for a seated user other than the own uid; empty seats ignore
            // taps.
            holder.itemView.setOnClickListener {
                if(userInfo != null && userInfo.uid != UserIdUtils.getUserId()) {
                    UserInfoPopupDialog.show(childFragmentManager, userInfo.uid)
                }
            }
            if (userInfo == null) {
                userInfoIdList.forEach { holder.setVisible(it, false) }
                holder.setVisible(R.id.inviteToMicLayout, true)
                holder.setVisible(R.id.countDownBtn, false)
                holder.setText(R.id.countDownBtn, "")
                holder.setVisible(R.id.bottom_shadow_bg, false)
                holder.setVisible(R.id.bg_video_close, false)
                holder.setVisible(R.id.microphoneAnim, false)
                holder.setVisible(R.id.user_icon, false)
                holder.setVisible(R.id.multi_room_gold_icon, false)
                holder.setVisible(R.id.gold_count, false)

                // In room type six, the first seat counts as the top seat while the user is on
                // mic, and it follows the room-type-five path below.
                val isTopSeat = mLiveViewModel.isRoomTypeSix() && userIsOnMic && position == 0
                if (!mLiveViewModel.isRoomTypeFive() && !isTopSeat) {
                    holder.setImageResource(R.id.guestSeatIcon, R.drawable.live_room_invite_vector)
                    // Reads as (not on mic and not anchor) or position 0: the first seat never
                    // offers the button on this path, and neither does a plain viewer.
                    if (!userIsOnMic && !isAnchor || position == 0) {
                        holder.getView<View>(R.id.waitForHostToMicText).visibility = View.GONE
                        holder.setVisible(R.id.requirOnMicBtn, false)
                    } else {
                        val button = holder.getView<TextView>(R.id.requirOnMicBtn)
                        button.visibility = View.VISIBLE
                        button.styleRequireMicButton(true)
                        holder.setOnClickListener(R.id.requirOnMicBtn) {
                            // Outside room type six the waiting dialog gets state 1, in room type
                            // six state 0.
                            val state =
                                if (!mLiveViewModel.isRoomTypeSix()) 1 else 0
                            showApplyWaitingDialog(state)
                        }
                        holder.getView<View>(R.id.waitForHostToMicText).visibility = View.INVISIBLE
                    }
                } else {
                    // A seat whose mic is disabled, and is not the top seat, gets the male icon;
                    // every other seat gets the female icon. The anchor flag then swaps which of
                    // the text and the button shows.
                    if (!data.micEnabled && !isTopSeat) {
                        holder.setImageResource(R.id.guestSeatIcon, R.drawable.live_room_male_seat_icon)
                        if (isSpecialMode) {
                            holder.setVisible(R.id.waitForHostToMicText, true)
                            holder.setText(R.id.waitForHostToMicText, getString(R.string.live_room_wait_for_guest_text))
                            holder.setVisible(R.id.requirOnMicBtn, false)
                        } else {
                            holder.getView<View>(R.id.waitForHostToMicText).visibility = View.INVISIBLE
                            holder.setVisible(R.id.requirOnMicBtn, true)
                        }
                    } else {
                        holder.setImageResource(R.id.guestSeatIcon, R.drawable.live_room_female_seat_icon)
                        if (isSpecialMode) {
                            holder.getView<View>(R.id.waitForHostToMicText).visibility = View.INVISIBLE
                            holder.setVisible(R.id.requirOnMicBtn, true)
                        } else {
                            holder.setVisible(R.id.waitForHostToMicText, true)
                            holder.setText(R.id.waitForHostToMicText, getString(R.string.live_room_wait_for_goddness_text))
                            holder.setVisible(R.id.requirOnMicBtn, false)
                        }
                    }
                    // The same button is restyled to the plain connect look, and a click applies
                    // for this seat number.
                    holder.getView<TextView>(R.id.requirOnMicBtn).styleRequireMicButton(false)
                    holder.setOnClickListener(R.id.requirOnMicBtn) {
                        mLiveViewModel.applyForSeat(position + 1)
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16016", "0001")
                    }
                }

                holder.setVisible(R.id.userOffLineGroup, false)
                holder.setVisible(R.id.thunderQualityBadTv, false)
            } else {
                holder.setText(R.id.userName, userInfo.nickName)
                GlideUtils.load(holder.itemView.findViewById<RoundCornerImageView>(R.id.regionIcon), userInfo.regionIcon)
                userInfoIdList.forEach { holder.setVisible(it, true) }

                holder.setVisible(R.id.inviteToMicLayout, false)
                holder.setVisible(R.id.bottom_shadow_bg, true)

                // Gold shows only when the first value is above 0; with no value set, the gold
                // views keep the state set earlier in this bind.
                if(data.getFirstValueOrNull() != null) {
                    holder.setVisible(R.id.multi_room_gold_icon, data.getFirstValueOrNull()!! > 0)
                    holder.setVisible(R.id.gold_count, data.getFirstValueOrNull()!! > 0)
                    val goldTxt = (holder.itemView.findViewById<TextView>(R.id.gold_count))
                    goldTxt.text = "${data.getFirstValueOrNull()}"
                }

                // A viewer who is not a channel user sees a read-only mic icon and no video button
                // on other users' seats; own seats and channel users get tappable mic and video
                // buttons.
                if (userInfo.uid != mLiveViewModel.getSelfUid() && !isAnchor) {
                    holder.setImageResource(R.id.microphoneBtn,
                            if (!data.micMuted) R.drawable.live_room_microphone_icon_open else R.drawable.live_room_microphone_icon)
                    holder.setVisible(R.id.videoBtn, false)
                } else {
                    holder.setImageResource(R.id.microphoneBtn,
                            if (!data.micMuted) R.drawable.ic_multichat_microphone else R.drawable.ic_multichat_microphone_off)
                    // data.enabled is false while the camera is open (see VideoIconObserver), so
                    // !data.enabled picks the open icon.
                    holder.setImageResource(R.id.videoBtn,
                            if (!data.enabled) R.drawable.live_room_video_open else R.drawable.live_room_video_close)

                    holder.setOnClickListener(R.id.microphoneBtn) {
                        // A tap is dropped when Throttler.isThrottled(800L) returns true; the same
                        // guard is on all three buttons.
                        if (Throttler.isThrottled(800L)) {
                            return@setOnClickListener
                        }
                        mLiveViewModel.changeAudioMediaType(position + 1, userInfo.uid)
                    }

                    // A tap on the speaking animation also swaps to the static button at once,
                    // without waiting for the next state change.
                    holder.setOnClickListener(R.id.microphoneAnim) {
                        if (Throttler.isThrottled(800L)) {
                            return@setOnClickListener
                        }
                        mLiveViewModel.changeAudioMediaType(position + 1, userInfo.uid)
                        holder.setVisible(R.id.microphoneAnim, false)
                        holder.setVisible(R.id.microphoneBtn, true)
                    }

                    holder.setOnClickListener(R.id.videoBtn) {
                        if (Throttler.isThrottled(800L)) {
                            return@setOnClickListener
                        }
                        mLiveViewModel.changeVideoMediaType(position + 1, userInfo.uid)
                    }
                }
                bindUserSeat(holder.itemView.findViewById(R.id.user_icon), holder.itemView.findViewById(R.id.user_mic_anim), holder.itemView.findViewById(R.id.bg_video_close), !data.enabled, position)
                holder.setVisible(R.id.userOffLineGroup, data.cameraEnabled)
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16044", "0003", mapOf("key1" to userInfo.uid))
                // The quality badge shows only when the offline group is hidden and the item is
                // visible.
                if (holder.getView<View>(R.id.userOffLineGroup).visibility == View.VISIBLE || !data.visible) {
                    holder.getView<TextView>(R.id.thunderQualityBadTv).visibility = View.GONE
                } else {
                    holder.getView<TextView>(R.id.thunderQualityBadTv).visibility = View.VISIBLE
                }
            }
        }

        /**
         * Every attribute is set on both paths, so a recycled button styled for inviting returns
         * to the plain look, with no drawable, no padding and centered text.
         */
        private fun TextView.styleRequireMicButton(inviting: Boolean) {
            var drawableRes: Drawable? = null
            var drawablePadding = 0
            var paddingStart = 0
            var gravity = Gravity.CENTER
            var text = getString(R.string.live_room_user_connest_text)
            if (inviting) {
                paddingStart = DisplayUtils.dpToPx(8f)
                drawablePadding = DisplayUtils.dpToPx(5f)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                drawableRes = ResourcesCompat.getDrawable(this@MultiVideoButtonsFragment.resources, R.drawable.live_room_mic_invite_icon, null)
                text = getString(R.string.live_room_host_invite_text)
            }
            setPaddingRelative(paddingStart, 0, 0, 0)
            compoundDrawablePadding = drawablePadding
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, null, null, null)
            this.gravity = gravity
            this.text = text
        }

        /**
         * Read once when the adapter is built in initViews; later changes to the anchor state are
         * not seen here.
         */
        private val isSpecialMode = mLiveViewModel.isAnchorUser()
    }

    /** A seat's user changed: the seat's item shows the user, or an empty seat. */
    private class LiveUserObserver(private val entry: Map.Entry<Int, MutableLiveData<LiveRoomUserInfo?>>,
                                   private val fragment: MultiVideoButtonsFragment) : Observer<LiveRoomUserInfo?> {
        /**
         * Keys outside 1 to 6 give an index with no item and are ignored. The user and its uid are
         * stored before the item is rebound.
         */
        override fun onChanged(user: LiveRoomUserInfo?) {
            val index = entry.key - 1
            val item = fragment.mItemDataList.getOrNull(index) ?: return
            item.liveRoomUserInfo = user
            item.uid = user?.uid
            fragment.notifyVideoIconChanged(index)
        }
    }

    /** A seat's speaking time was set: its countdown runs for that many seconds, or stops at 0. */
    private class CountDownObserver(private val entry: Map.Entry<Int, MutableLiveData<Int>>,
                                    private val fragment: MultiVideoButtonsFragment) : Observer<Int> {
        /**
         * A positive value restarts the seat's task from that many seconds, ticking every 1000 ms,
         * labelled with the seat user's uid for onMicTimeUp. Example: 60 for seat 2 while uid 1001
         * sits there runs task 1 from 60 with label "1001". Zero, null or an empty seat stops the
         * task and clears the label.
         */
        override fun onChanged(secs: Int?) {
            val index = entry.key - 1
            val task = fragment.mCountDownTimeList.getOrNull(index) ?: return
            val uid = fragment.mItemDataList[index].liveRoomUserInfo?.uid
            if (secs != null && secs > 0 && uid != null) {
                task.reset(secs, 1000L).setLabel(uid.toString()).start()
            } else {
                task.stop()
                fragment.updateCountDownText(index, 0)
            }
        }
    }

    /** A seat's microphone opened or closed. */
    private class MicStateObserver(private val entry: Map.Entry<Int, MutableLiveData<Boolean>>,
                                   private val fragment: MultiVideoButtonsFragment) : Observer<Boolean> {
        /**
         * Null counts as closed: micMuted is true unless the value is true. If the seat's mic
         * button is on screen it is patched in place; otherwise the item is rebound and picks up
         * micMuted.
         */
        override fun onChanged(open: Boolean?) {
            val index = entry.key - 1
            val item = fragment.mItemDataList.getOrNull(index) ?: return
            item.micMuted = open != true
            val micView = fragment.findSeatView(R.id.microphoneBtn, index) as? ImageView
            if (micView != null) {
                fragment.updateMicIcon(micView, open == true, item.micEnabled, index)
            } else {
                fragment.notifyVideoIconChanged(index)
            }
        }
    }

    /** A seat's user left the media channel (true) or is back (false). */
    private class SeatStateObserver(private val entry: Map.Entry<Int, MutableLiveData<Boolean>>,
                                    private val fragment: MultiVideoButtonsFragment) : Observer<Boolean> {
        /**
         * cameraEnabled holds the offline flag, and the adapter shows userOffLineGroup from it;
         * null counts as back.
         */
        override fun onChanged(offline: Boolean?) {
            val index = entry.key - 1
            val item = fragment.mItemDataList.getOrNull(index) ?: return
            item.cameraEnabled = offline == true
            fragment.notifyVideoIconChanged(index)
        }
    }

    /** A seat's camera opened or closed: the seat shows the video, or the user's avatar. */
    private class VideoIconObserver(private val entry: Map.Entry<Int, MutableLiveData<Boolean>>,
                                    private val model: MultiLiveViewModel,
                                    private val fragment: MultiVideoButtonsFragment) : Observer<Boolean> {
        /**
         * enabled is stored as the opposite of the camera state, so it is true when the camera is
         * closed or the value is null. The controls are live for the own seat or a channel user;
         * if the seat view is absent, the item is rebound instead.
         */
        override fun onChanged(open: Boolean?) {
            val index = entry.key - 1
            val item = fragment.mItemDataList.getOrNull(index) ?: return
            item.enabled = open != true
            val videoView = fragment.findSeatView(R.id.videoBtn, index) as? ImageView
            val mine = item.liveRoomUserInfo?.uid == model.getSelfUid()
            if (videoView != null) {
                fragment.updateVideoIcon(videoView, open == true, mine || model.isChannelUser(), index)
            } else {
                fragment.notifyVideoIconChanged(index)
            }
        }
    }

    /** The room's user count changed: the first page of its members is read again. */
    private class RoomMemberObserver(private val model: MultiLiveViewModel) : Observer<Int> {
        /**
         * The count itself is unused; each change re-reads page 0 with true, and a failure is only
         * logged.
         */
        override fun onChanged(count: Int?) {
            model.getChannelUsersPage(0, true) { code, msg ->
                LogHelper.logWarning("MultiVideoButtonsFragment", "room members not read: $code $msg")
            }
        }
    }

    /** One seat's speaking countdown: the seat shows the seconds left, and the time up ends the seat. */
    private class CountDownCallback(private val index: Int,
                                    private val fragment: MultiVideoButtonsFragment) : CountDownTask.Callback {
        override fun countDownStart(tag: String?) {
        }

        /**
         * Ticks update the label only while the fragment is active.
         */
        override fun countDown(sec: Int, tag: String?) {
            if (fragment.isFragmentActive()) fragment.updateCountDownText(index, sec)
        }

        /**
         * The label is cleared first, then the time-up check runs with the task's uid label.
         */
        override fun countDownFinish(tag: String?) {
            if (!fragment.isFragmentActive()) return
            fragment.updateCountDownText(index, 0)
            fragment.onMicTimeUp(index, tag)
        }
    }
}
