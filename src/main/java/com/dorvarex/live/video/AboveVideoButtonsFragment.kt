package com.dorvarex.live.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.bean.LongPairBuilder
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.live.LiveRoomBillBoardViewModel
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportDialog
import com.dorvarex.live.utils.SwitchCameraObject
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

/**
 * The 1-to-1 call's layer over the video: the call's time and the coins it has come to, the
 * partner's billboard, like, report, gift, the paid camera switch and hang up, and the room's
 * public screen with the gifts sent in the call.
 */
class AboveVideoButtonsFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = AboveVideoButtonsFragment()
    }

    private lateinit var mLiveViewModel: LiveViewModel
    private lateinit var billboardViewModel: LiveRoomBillBoardViewModel

    /**
     * 0 until the partner's first frame; the call is counted from then.
     */
    private var callStartTime = 0L
    /** The channel the gift panel was last bound to; null until the first gift tap. */
    private var giftChannelSid: Long? = null
    /** The camera starts on the front; each paid switch turns it. */
    private var frontCamera = true
    private val ticker = Handler(Looper.getMainLooper())
    private val callTicker = object : Runnable {
        override fun run() {
            updateCallTime()
            ticker.postDelayed(this, 1000L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_above_video_buttons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLiveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        billboardViewModel = ViewModelProviders.of(requireActivity()).get(LiveRoomBillBoardViewModel::class.java)
        val partnerUid = partnerUid()
        if (partnerUid > 0L) {
            mLiveViewModel.fetchUserInfo(partnerUid)
            mLiveViewModel.queryLikeUser(partnerUid)
            billboardViewModel.loadBillboard(if (mLiveViewModel.isTypeTwoUser) mLiveViewModel.myUid else partnerUid)
        }
        val likeButton = view.findViewById<TextView>(R.id.btn_live_like)
        mLiveViewModel.likedLive.observe(viewLifecycleOwner, Observer { likeButton.isSelected = it == true })
        mLiveViewModel.likeResultLive.observe(viewLifecycleOwner, Observer { if (it == true) likeButton.isSelected = true })
        mLiveViewModel.userInfoLive.observe(viewLifecycleOwner, Observer { updateCallTime() })
        likeButton.setOnClickListener {
            val uid = partnerUid()
            if (likeButton.isSelected) {
                mLiveViewModel.unlikeUser(uid)
                likeButton.isSelected = false
            } else {
                mLiveViewModel.likeUser(uid)
            }
        }
        // Each reason sends its code, as the other report dialogs do; the room's sid goes with it.
        view.findViewById<View>(R.id.btn_live_report).setOnClickListener {
            ReportDialog(requireContext(), object : IReportLiveListener {
                override fun incorrectInfo() = mLiveViewModel.reportUser(mLiveViewModel.getEffectiveUid(), partnerUid(), 3)
                override fun harassment() = mLiveViewModel.reportUser(mLiveViewModel.getEffectiveUid(), partnerUid(), 4)
                override fun pornFraud() = mLiveViewModel.reportUser(mLiveViewModel.getEffectiveUid(), partnerUid(), 1)
                override fun politically() = mLiveViewModel.reportUser(mLiveViewModel.getEffectiveUid(), partnerUid(), 5)
                override fun cancel() {}
            }).show()
        }
        // Before it opens, the panel is bound to the call's channel (its sid), once a channel, as the party room binds it.
        view.findViewById<View>(R.id.btn_live_gift).setOnClickListener {
            val partner = mLiveViewModel.userInfoLive.value
            val sid = mLiveViewModel.getEffectiveUid()
            if (sid != giftChannelSid) {
                giftChannelSid = sid
                ServiceAxis.getService(IGiftService::class.java)?.init(requireActivity(), LongPairBuilder().withFirstValue(sid))
            }
            ServiceAxis.getService(IGiftService::class.java)?.showGiftDialog(requireActivity(),
                    GiftSendUser(partnerUid(), partner?.nickname, partner?.avatar))
        }
        // The switch is paid for in the call's room; once paid, the other camera comes on.
        view.findViewById<View>(R.id.btn_live_switch_camera).setOnClickListener {
            SwitchCameraObject.showSwitchCameraDialog(requireActivity(), mLiveViewModel.getEffectiveUid()) {
                frontCamera = !frontCamera
                mLiveViewModel.liveSdk.switchCamera(frontCamera)
            }
        }
        ServiceAxis.getService(IPublicScreenUIService::class.java)?.showPublicScreen(childFragmentManager, R.id.publicScreenContainer)
        // Hanging up asks for the same confirmation as the back key.
        view.findViewById<View>(R.id.btn_live_hang_up).setOnClickListener {
            requireActivity().onBackPressed()
        }
        bindBillboard(view)
    }

    /**
     * The anchor edits their own billboard; a user reads the anchor's, translated when it can be.
     */
    private fun bindBillboard(view: View) {
        val billboard = view.findViewById<TextView>(R.id.tv_billboard)
        val editor = view.findViewById<EditText>(R.id.et_billboard)
        billboardViewModel.billboardContent.observe(viewLifecycleOwner, Observer {
            billboard.text = it
            billboard.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        billboardViewModel.translatedContent.observe(viewLifecycleOwner, Observer { billboard.text = it })
        if (!mLiveViewModel.isTypeTwoUser) return
        billboard.setOnClickListener {
            editor.setText(billboard.text)
            editor.visibility = View.VISIBLE
        }
        editor.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                billboardViewModel.saveBBContent(editor.text.toString(), mLiveViewModel.myUid)
                dismissBillboardEdit()
            }
            true
        }
    }

    /**
     * A gift sent in the room becomes a gift line on the call's public screen.
     */
    @MessageBinding
    fun onGiftBroadcast(event: GiftBroadcastInfoEvent) {
        mLiveViewModel.onGiftBroadcast(event)
    }

    fun dismissBillboardEdit() {
        view?.findViewById<View>(R.id.et_billboard)?.visibility = View.GONE
    }

    private fun partnerUid(): Long = mLiveViewModel.guestUserInfoLive.value?.uid ?: mLiveViewModel.inviteId

    /**
     * Starts the call's clock once; later first frames of the same call change nothing.
     */
    fun onCallConnected() {
        if (callStartTime > 0L) return
        callStartTime = SystemClock.elapsedRealtime()
        callTicker.run()
    }

    fun onCallEnded() {
        ticker.removeCallbacks(callTicker)
    }

    /**
     * Each started minute costs the anchor's price: the partner's when the partner is the
     * anchor, my own when I am. 61 s at 20 coins a minute is 02 minutes, 40 coins.
     */
    private fun updateCallTime() {
        val view = view ?: return
        if (callStartTime <= 0L) return
        val seconds = (SystemClock.elapsedRealtime() - callStartTime) / 1000
        view.findViewById<TextView>(R.id.tv_call_time).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        val price = (if (mLiveViewModel.isGuestHost) mLiveViewModel.userInfoLive.value?.price else mLiveViewModel.myUserInfo?.price) ?: 0L
        view.findViewById<TextView>(R.id.tv_call_coins).text = getString(R.string.live_call_coins, price * (seconds / 60 + 1))
    }

    override fun onDestroyView() {
        onCallEnded()
        super.onDestroyView()
    }
}
