/*
 * onCreate reads the peer's uid from the launch intent, ties each view to a LiveData of
 * ChatActivityViewModel and calls viewModel.initialize(uid) last. From then on, messages,
 * revocations, the peer's status, the like state and reward coins reach the screen through those
 * observers, and user actions (send, menu, voice, like, report) go back as view-model calls. A
 * photo or video pick crosses an activity-result round trip, with pickPrivate remembering which
 * menu item began it. ChatLaunchBuilder writes the extras onCreate reads.
 */
package com.im.hide.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.photopick.impl.PhotoPickServiceImpl
import com.dorvarex.callme.photopick.utils.PhotoPickUtils
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportDialog
import com.dralavio.ypermission.PermissionManager
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.id.Identifiable
import com.im.hide.R
import com.im.hide.adapter.MessageListAdapter
import com.im.hide.customcontent.CustomImageContent
import com.im.hide.event.ListImageClickEvent
import com.im.hide.helper.VoiceRecorder
import com.im.hide.ui.adapter.AnchorChatCoinsAdapter
import com.im.hide.ui.dialog.SendCardDialog
import com.im.hide.ui.voicerecorder.TickHandler
import com.im.hide.ui.view.RewardCountDownView
import com.im.hide.utils.ImUtils
import com.im.hide.utils.VideoThumbUtils
import com.im.hide.viewmodel.ChatActivityViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import tv.athena.core.axis.ServiceAxis

/**
 * The one-to-one chat (or the system-notification chat, uid 100001): history, live messages and revocations,
 * sending text, photos, videos and voice notes, the peer's header and, for anchors, the chat reward panel.
 */
class ChatActivity : AppCompatActivity() {
    lateinit var viewModel: ChatActivityViewModel
    var messageAdapter: MessageListAdapter? = null
    var rewardAdapter: AnchorChatCoinsAdapter? = null
    var peerInfo: UserInfo? = null
    /**
     * Read from EXTRA_UID, and 0 when the extra is missing. Every view-model request and report on
     * this screen is keyed by it.
     */
    private var uid = 0L
    /**
     * Records which menu action started the current pick (true for 9); onActivityResult reads it
     * when the picker returns.
     */
    private var pickPrivate = false
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        uid = intent.getLongExtra(EXTRA_UID, 0L)
        // Falls back to the uid as text: with no nickname and uid 12345, the title shows "12345"
        // until updateUserHeader sets a name.
        findViewById<TextView>(R.id.conversation_title)!!.text = intent.getStringExtra(EXTRA_NICKNAME) ?: uid.toString()
        viewModel = ViewModelProvider(this).get(ChatActivityViewModel::class.java)

        val adapter = MessageListAdapter()
        adapter.onAvatarClick = { info -> info?.let { openPeerProfile(it) } }
        messageAdapter = adapter
        val list = findViewById<RecyclerView>(R.id.chat_message_rv)!!
        // stackFromEnd lays rows out from the bottom, so a short history sits next to the input
        // rather than at the top.
        list.layoutManager = SafeLinearLayoutManager(this, this).apply { stackFromEnd = true }
        list.adapter = adapter
        rewardAdapter = AnchorChatCoinsAdapter().also { findViewById<RecyclerView>(R.id.chat_reward_rv)!!.adapter = it }

        val peerObserver = PeerInfoObserver(this)
        viewModel.userInfoLiveData.observe(this, Observer { t ->
            val me = t?.first
            val peer = t?.second
            // Forwarded only when both the first and second parts are present; the third goes
            // through as it is, even if null.
            if (me != null && peer != null) peerObserver.updatePeerInfo(Triple(me, peer, t.third))
        })
        viewModel.messageListLiveData.observe(this, Observer {
            adapter.setMessages(it ?: emptyList())
            list.scrollToPosition(adapter.itemCount - 1)
        })
        viewModel.newMessageLiveData.observe(this, Observer {
            if (it != null) {
                adapter.addMessage(it)
                list.scrollToPosition(adapter.itemCount - 1)
            }
        })
        viewModel.revokeMessageLiveData.observe(this, Observer { adapter.removeMessage(it) })
        // The peer's state as the server last answered (updatePeerStatus asks): 1 online, 2 busy, else none.
        val online = findViewById<TextView>(R.id.iconOnline)!!
        // Traced: status 1 shows the online text and icon, and 2 shows the busy ones. Any other
        // value, 0 or null, hides the view, though the online text and icon are still set
        // underneath.
        viewModel.userStatusLiveData.observe(this, Observer { status ->
            online.visibility = if (status == 1 || status == 2) View.VISIBLE else View.GONE
            online.setText(if (status == 2) R.string.str_busy_status else R.string.common_res_state_online)
            online.setCompoundDrawablesRelativeWithIntrinsicBounds(if (status == 2) R.drawable.im_busy_status else R.drawable.im_online_status, 0, 0, 0)
        })
        // Like or unlike the peer, as the server last answered; report them with a reason.
        val like = findViewById<ImageView>(R.id.chat_like_iv)!!
        viewModel.whetherLikeUserData.observe(this, Observer { liked ->
            if (liked == null) return@Observer
            like.setImageResource(if (liked) R.drawable.personal_info_icon_love else R.drawable.personal_icon_info_not_love)
            like.visibility = View.VISIBLE
            // Rebound on every answer, so a click always acts on the latest state: liked true
            // calls unlikeUser, false calls likeUser. The icon changes only when a new answer
            // arrives.
            like.setOnClickListener { if (liked) viewModel.unlikeUser(uid) else viewModel.likeUser(uid) }
        })
        findViewById<Button>(R.id.chat_report_btn)!!.setOnClickListener {
            ReportDialog(this, object : IReportLiveListener {
                // Reason codes sent with the report: 3 incorrect info, 4 harassment, 1 porn or
                // fraud, 5 political; cancel sends nothing.
                override fun incorrectInfo() = viewModel.reportUser(uid, 3)
                override fun harassment() = viewModel.reportUser(uid, 4)
                override fun pornFraud() = viewModel.reportUser(uid, 1)
                override fun politically() = viewModel.reportUser(uid, 5)
                override fun cancel() {}
            }).show()
        }
        val rewardObserver = RewardCoinsObserver(this)
        viewModel.anchorChatCoinsEvent.observe(this, Observer { rewardObserver.updateRewardPanel(it) })

        val input = findViewById<EditText>(R.id.chat_input_et)!!
        findViewById<Button>(R.id.chat_send_btn)!!.setOnClickListener {
            val text = input.text.toString()
            // Blank input, say three spaces, is neither sent nor cleared. Other text is sent as
            // typed, surrounding spaces included, and then the box is emptied.
            if (text.isNotBlank()) {
                viewModel.sendText(text, null)
                input.setText("")
            }
        }
        val menu = findViewById<LinearLayout>(R.id.chat_menu_layout)!!
        // The item list depends on whether the uid is official; each item becomes a label with its
        // icon on top, whose click goes to onMenuAction.
        for ((text, icon, action) in viewModel.buildMenuItems(ImUtils.isOfficial(uid))) {
            menu.addView(TextView(this).apply {
                setText(text)
                setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
                setOnClickListener { onMenuAction(action) }
            })
        }
        PermissionManager.requestPermission(this, arrayOf(Manifest.permission.RECORD_AUDIO), ChatPermissionCallback())
        val recorder = VoiceRecorder(TickHandler())
        // Returning true consumes every touch, which keeps ACTION_UP and ACTION_CANCEL coming to
        // this button after ACTION_DOWN. Release sends only when stopRecording returns more than 0
        // and a file path exists; cancel discards, and moves are ignored.
        findViewById<Button>(R.id.chat_voice_btn)!!.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> recorder.startRecording()
                MotionEvent.ACTION_UP -> if (recorder.stopRecording() > 0) recorder.getFilePath()?.let { viewModel.sendVoice(it) }
                MotionEvent.ACTION_CANCEL -> recorder.cancelRecording()
            }
            true
        }
        // Any ListImageClickEvent on the bus opens the image viewer from here, on the main thread;
        // the empty error handler ends the subscription silently on an error.
        disposables.add(RxBus.getDefault().observe(ListImageClickEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openImage(it) }, {}))

        viewModel.initialize(uid)
    }

    /** The input menu's actions (ChatActivityViewModel.buildMenuItems): 1 public and 9 private photo or video, 11 a user card. */
    private fun onMenuAction(action: Int) {
        // Actions other than 1, 9 and 11 do nothing. Both photo actions open the album picker the
        // same way; only pickPrivate tells them apart when the result arrives.
        when (action) {
            1, 9 -> {
                pickPrivate = action == 9
                PhotoPickServiceImpl.takePhoto(this, null, REQUEST_PICK, PhotoPickUtils.METHOD_ALBUM, 0, ArrayList(), 1, 0, true)
            }
            11 -> SendCardDialog(this, uid, viewModel).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this screen's pick request with RESULT_OK goes on; cancelled picks and other
        // requests are ignored.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) return
        // Only the first picked path is used; a missing or empty result list ends here.
        val path = data?.getStringArrayListExtra(PhotoPickUtils.RESULT_PHOTOS)?.firstOrNull() ?: return
        // Copied now because the video branch sends later, from the thumbnail callback, and
        // pickPrivate may change by then.
        val private = pickPrivate
        // Case-insensitive suffix test: "clip.MP4" takes the video route with a cover thumbnail,
        // while "a.jpg" or any other name is sent as an image.
        if (path.endsWith(".mp4", true) || path.endsWith(".3gp", true)) {
            VideoThumbUtils.getVideoThumb(path) { cover -> viewModel.sendVideo(path, cover, private) }
        } else {
            viewModel.sendImage(path, private)
        }
    }

    private fun openImage(event: ListImageClickEvent) {
        val content = event.message.content
        // An Image uses its originUrl and a CustomImageContent its imageUrl; an Image without
        // originUrl, or any other content, opens nothing.
        val url = (content as? Image)?.originUrl ?: (content as? CustomImageContent)?.imageUrl ?: return
        startActivity(Intent(this, ImageViewActivity::class.java).putExtra("imageUrl", url))
    }

    /** Guest-to-guest chats are allowed here; nothing is shown. */
    fun showGuestDialog(peer: UserInfo) {
    }

    fun updatePeerStatus(peer: UserInfo, flag: Boolean) {
        // The status answer arrives later through userStatusLiveData, which drives the online
        // badge.
        peerInfo = peer
        viewModel.fetchUserStatus(uid)
    }

    fun updateUserHeader(peer: UserInfo) {
        peer.nickname?.let { findViewById<TextView>(R.id.conversation_title)!!.text = it }
    }

    fun refreshPeerState() {
        // Three independent requests; the like answer comes back through whetherLikeUserData.
        viewModel.isLikeUser(uid)
        viewModel.fetchLastChatTime(uid)
        viewModel.fetchBonusTips(uid)
    }

    fun refreshConversation() {
        messageAdapter?.notifyDataSetChanged()
    }

    fun updateRewardTips(showWarningTips: Boolean, gainCoin: Int, gainSumCoin: Int, totalSumCoin: Int) {
        // With the warning flag, the tips show just "!". Otherwise gainCoin 5, gainSumCoin 20 and
        // totalSumCoin 100 read "+5 (20 / 100)".
        findViewById<TextView>(R.id.tv_reward_tips)!!.text = if (showWarningTips) "!" else "+$gainCoin ($gainSumCoin / $totalSumCoin)"
    }

    fun updateRewardFinished(finished: Boolean) {
        findViewById<RewardCountDownView>(R.id.rewardCountDownView)!!.visibility = if (finished) View.GONE else View.VISIBLE
    }

    fun openPeerProfile(peer: UserInfo) {
        // A null peer uid is passed as 0; if no IPersonalPageService is registered, nothing opens.
        ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(this, peer.uid ?: 0L)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so no bus event runs on a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Opens the chat with uid, optionally with the peer's name, avatar and sex already known.
     */
    class ChatLaunchBuilder(private val context: Context, private val uid: Long) {
        private var nickName: String? = null
        private var avatarUrl: String? = null
        private var sex: Int? = null
        private var fromPersonalPage = false
        /**
         * When set, its id replaces the constructor uid in EXTRA_UID.
         */
        private var identifiable: Identifiable? = null

        fun setNickName(nickName: String?) = apply { this.nickName = nickName }

        fun setNickname(nickName: String?) = setNickName(nickName)

        fun setAvatarUrl(avatarUrl: String?) = apply { this.avatarUrl = avatarUrl }

        fun setAvatar(avatarUrl: String?) = setAvatarUrl(avatarUrl)

        fun setSex(sex: Int?) = apply { this.sex = sex }

        fun setFromPersonalPage(fromPersonalPage: Boolean) = apply { this.fromPersonalPage = fromPersonalPage }

        fun setIdentifiable(identifiable: Identifiable?) = apply { this.identifiable = identifiable }

        fun start() = open(false)

        fun launch() = open(false)

        fun startWithAutoReply() = open(true)

        private fun open(autoReply: Boolean) {
            val intent = Intent(context, ChatActivity::class.java)
                .putExtra(EXTRA_UID, identifiable?.id ?: uid)
                .putExtra(EXTRA_NICKNAME, nickName)
                .putExtra(EXTRA_AVATAR, avatarUrl)
                .putExtra(EXTRA_FROM_PERSONAL_PAGE, fromPersonalPage)
                .putExtra(EXTRA_AUTO_REPLY, autoReply)
            // Sex goes into the intent only when set, so a reader can tell unset apart from any
            // value.
            sex?.let { intent.putExtra(EXTRA_SEX, it) }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Extra keys are shared by ChatLaunchBuilder and onCreate; REQUEST_PICK ties the picker launch
     * to its result.
     */
    companion object {
        const val EXTRA_UID = "uid"
        const val EXTRA_NICKNAME = "nickName"
        const val EXTRA_AVATAR = "avatarUrl"
        const val EXTRA_SEX = "sex"
        const val EXTRA_FROM_PERSONAL_PAGE = "isFromPersonalPage"
        const val EXTRA_AUTO_REPLY = "autoReply"
        private const val REQUEST_PICK = 100
    }
}
