/*
 * Shows one anchor's profile card with name, age and region, signature and background image, and
 * for the card at position 0 plays a muted, looping preview video and a heart "like" animation.
 * All instances share one ExoPlayer held in the companion object, and only the bound card at
 * position 0 attaches to it, through startPlayback, which runs initPlayer and then resumeVideo.
 * Player state callbacks switch the mask and hint overlays and drive the countdown helper, and on
 * READY they call autoLightLove, which lights the host's half of the heart after two seconds. When
 * both the host and user halves are lit, or the card is swiped in direction 4 after only the host
 * lit, a delayed live-room entry is scheduled. onItemSwiped cancels the animations and the timer
 * and detaches the player, and releasePlayer frees the shared player for all cards.
 */
package com.dorvarex.guestclient.live.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.Throttler
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.CardUserBean
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.report.MetricsVideoReporter
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import tv.athena.core.axis.Axis
import tv.athena.util.common.SizeUtils

/**
 * The type parameter is not constrained; bindData acts only when the data is a CardUserBean, and
 * currentData is read back with casts to that type.
 */
class CardPageView<T> : FrameLayout {
    /**
     * Item index from bindData; 0 gates the heart setup, playback and the auto-light on READY, and
     * resetState sets it back to 0.
     */
    private var position = 0
    private var ivAnchorBg: ImageView? = null
    private var tvAnchorName: TextView? = null
    private var tvAnchorUid: TextView? = null
    private var tvAnchorInfo: TextView? = null
    private var tvIntroduce: TextView? = null
    private var tvTestTag: TextView? = null
    /**
     * Public and assigned in initViews; bindData looks the same view up again locally to attach
     * the report click.
     */
    var ivReport: ImageView? = null
    /**
     * Set only by bindData and only for CardUserBean data, so it keeps the previous anchor when
     * the view is bound with other data.
     */
    private var currentData: T? = null
    private var playerView: PlayerView? = null
    private var videoCardView: CardView? = null
    private var mediaSource: ProgressiveMediaSource? = null
    private var videoUrl: String? = null
    private var cacheDataSourceFactory: CacheDataSourceFactory? = null
    /**
     * Handle for the pending two-second host-heart task, disposed before rescheduling and in
     * onItemSwiped so a swiped card does not light later.
     */
    private var hostLoveTimer: Disposable? = null
    /**
     * This card's listener on the shared player; resetState must remove it, or a recycled card
     * would keep reacting to playback meant for another card.
     */
    private var playerListener: Player.EventListener? = null
    var cardPageViewListener: ICardPageViewListener? = null
    var uid: Long = 0L

    // 主播是否已点亮爱心
    private var hostShowLove = false

    // 用户是否已点击爱心
    private var userClickedLove = false
    /**
     * One-shot guard so autoLightLove starts the host timer at most once, until onItemSwiped
     * clears it.
     */
    private var lightLoveTriggered = false
    private var imageUrl: String? = null
    private val iconPadding: Int = SizeUtils.dp2px(3.0f)
    /**
     * Time the window last became visible; the first READY afterwards reports the elapsed time
     * once, guarded by bufferReported.
     */
    private var bufferStartTime: Long = 0L
    private var bufferReported = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        // Views are inflated and cached once per instance; bindData only refills them.
        initViews(context)
    }

    private fun initViews(context: Context) {
        // The layout is inflated without a parent, so it is added below with explicit
        // MATCH_PARENT, centred params instead of any root params from the layout.
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_scroll_page, null, false)

        ivAnchorBg = itemView.findViewById(R.id.iv_anchor_bg)

        tvAnchorName = itemView.findViewById(R.id.tv_page_anchor_name)

        tvAnchorUid = itemView.findViewById(R.id.tv_anchor_uid)
        // The UID label is shown only in debug builds; INVISIBLE keeps its space so the layout
        // does not shift between builds.
        if (BasicConfig.debugMode) {
            tvAnchorUid?.visibility = View.VISIBLE
        } else {
            tvAnchorUid?.visibility = View.INVISIBLE
        }

        tvAnchorInfo = itemView.findViewById(R.id.tv_anchor_info)

        tvIntroduce = itemView.findViewById(R.id.tv_introduce)

        tvTestTag = itemView.findViewById(R.id.tv_test_tag)
        ivReport = itemView.findViewById(R.id.iv_report)
        videoCardView = itemView.findViewById(R.id.video_card_view)
        playerView = itemView.findViewById(R.id.small_video_view)

        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(itemView, layoutParams)
        // The close button is made visible only when the config enables it; otherwise it keeps the
        // visibility set in the layout.
        if (BasicConfig.isCloseCardEnabled()) {
            val ivCloseCard = findViewById<ImageView>(R.id.iv_close_card)
            ivCloseCard.visibility = View.VISIBLE
        }
    }

    /**
     * Null data or data that is not a CardUserBean leaves the whole view unchanged, including its
     * click handlers.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(data: T?, itemPosition: Int) {
        (data as? CardUserBean)?.let { anchor ->
            currentData = data
            uid = anchor.uid
            position = itemPosition
            // Both heart flags restart as unlit for each bind so a recycled view cannot carry a
            // like over to a new anchor.
            userClickedLove = false
            hostShowLove = false

            tvAnchorName?.text = anchor.nickname
            tvAnchorUid?.text = "UID:" + anchor.uid + ", position " + position

            // Builds "age.region", for example age 24 with region "US" gives "24.US"; an empty or
            // null region gives just "24".
            val anchorInfo = StringBuilder()
            anchorInfo.append(anchor.age.toString())
            if (!TextUtils.isEmpty(anchor.region)) {
                anchorInfo.append("." + anchor.region)
            }
            val tvTouchLike = findViewById<TextView>(R.id.tv_touch_like)
            tvTouchLike?.let {
                val context = BasicConfig.getAppContext()
                it.text = String.format(context.resources.getString(R.string.str_touch_like), anchor.nickname)
            }

            // sex 1 selects the first icon, and every other value, including 0, selects the
            // second.
            val sexIconRes = if (anchor.sex == 1) R.drawable.personal_page_sex_mail else R.drawable.personal_page_sex_femail
            setTextWithIcon(tvAnchorInfo, sexIconRes, anchorInfo.toString())
            tvAnchorInfo?.text = anchorInfo.toString()

            tvIntroduce?.text = anchor.signature
            tvTestTag?.text = "position => $itemPosition"
            FrameworkLog.logWarning("CardPageView", "bindPageData => " + itemPosition + ", showPreview " + anchor.isShowCameraPreview)
            imageUrl = anchor.imageUrlQuic()
            ivAnchorBg?.let {
                GlideUtils.loadWithPlaceholder(
                    it, anchor.imageUrlQuic(),
                    R.drawable.gc_card_user_holder
                )
            }
            // The name and the whole card both open the personal page; Throttler drops taps that
            // come too close together.
            tvAnchorName?.setOnClickListener {
                if (Throttler.isThrottled()) return@setOnClickListener
                Axis.getService(IPersonalPageService::class.java)?.toPersonalPage(context, anchor.uid)
            }
            setOnClickListener {
                if (Throttler.isThrottled()) return@setOnClickListener
                Axis.getService(IPersonalPageService::class.java)?.toPersonalPage(context, anchor.uid)
            }
            val tvSkip = findViewById<TextView>(R.id.tv_skip)
            tvSkip.setOnClickListener {
                cardPageViewListener?.skipUser()
            }
            val ivReport = findViewById<ImageView>(R.id.iv_report)
            ivReport?.setOnClickListener {
                cardPageViewListener?.reportUser(uid)
            }
            val ivCloseCard = findViewById<ImageView>(R.id.iv_close_card)
            ivCloseCard?.setOnClickListener {
                cardPageViewListener?.closeCardFragment()
            }
            // The mask is shown on every bind but reacts to clicks only when the camera preview is
            // off; a click opens the VIP page and reports an event.
            val clPreviewMask = findViewById<ConstraintLayout>(R.id.cl_preview_mask)
            clPreviewMask.visibility = View.VISIBLE
            clPreviewMask.setOnClickListener {
                Axis.getService(WalletApi::class.java)?.toVipPage(context, 7)
                Axis.getService(IEventReporter::class.java)?.reportEvent("14020", "0001", HashMap())
            }
            clPreviewMask.isEnabled = !anchor.isShowCameraPreview
            videoCardView?.visibility = View.VISIBLE
            // The video surface is shown only for preview anchors at position 0, because only that
            // card attaches the shared player.
            if (anchor.isShowCameraPreview) {
                playerView?.visibility = if (itemPosition == 0) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
            } else {
                playerView?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
            }
            // Only the first card sets up the heart and starts playback; other positions stay
            // static until they are rebound at position 0.
            if (itemPosition == 0) {
                initLoveAnimations(anchor)
                startPlayback()
            }
        }
    }

    /**
     * The order matters: resumeVideo returns at once unless playerView already has a player, and
     * prepareVideo needs the cache factory that initPlayer builds.
     */
    private fun startPlayback() {
        initPlayer()
        resumeVideo()
    }

    /**
     * Sets image_0 to the empty heart, clears the other two slots, rewinds all four animations to
     * frame 0 and starts three of them; the shine animation waits for applyLightEffects.
     */
    private fun initLoveAnimations(anchor: CardUserBean) {
        loadLottieImage("image_0", "like/images/img_empty.png")
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)
        findViewById<LottieAnimationView>(R.id.left_point_lottie_view).frame = 0
        findViewById<LottieAnimationView>(R.id.right_point_lottie_view).frame = 0
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).frame = 0
        findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).frame = 0
        findViewById<LottieAnimationView>(R.id.left_point_lottie_view).playAnimation()
        findViewById<LottieAnimationView>(R.id.right_point_lottie_view).playAnimation()
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).playAnimation()
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).setOnClickListener {
            FrameworkLog.logDebug("startCallingAndEnterLive", "hasUserClickedLove $userClickedLove")
            // Only the first tap per bind counts. applyLightEffects runs before the flag is set,
            // so it draws the user-initiated half; the flag must then be true before
            // playFullLoveEffect checks both sides.
            if (!userClickedLove) {
                applyLightEffects(false)
                userClickedLove = true
                playFullLoveEffect()
                cardPageViewListener?.likeUser(uid)
                cardPageViewListener?.playMusic()
                FrameworkLog.logError("startCallingAndEnterLive", "startCallingAndEnterLive hasUserClickedLove $userClickedLove")
            }
        }
        Axis.getService(IEventReporter::class.java)?.reportEvent("14019", "0002", HashMap())
    }

    /**
     * Starts the host timer at most once per bind, and only for anchors with state 1 or 4; any
     * other state leaves the host half unlit.
     */
    private fun autoLightLove() {
        if (lightLoveTriggered) return
        lightLoveTriggered = true
        (currentData as? CardUserBean)?.let { anchor ->
            FrameworkLog.logDebug("autoLightLoveHeart", "anchor.state " + anchor.state)
            if (anchor.state == 1 || anchor.state == 4) {
                startHostLoveTimer()
            }
        }
    }

    /**
     * The delay lies between 800 and 1500 ms; for example, a random value of 0.4 gives 800 + 0.4 ×
     * 700 = 1080 ms.
     */
    private fun playFullLoveEffect() {
        FrameworkLog.logDebug("startCallingAndEnterLive", "hasUserClickedLove $userClickedLove, hasHostShowLove $hostShowLove")
        val delayTime = 800 + Math.random() * (1500 - 800)
        // Both halves must be lit, so whichever of the user tap or the host timer comes second
        // shows the full heart and schedules entry.
        if (hostShowLove && userClickedLove) {
            findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
            findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)
            loadLottieImage("image_0", "like/images/img_full.png")
            scheduleEnterLive(delayTime.toLong())
        }
    }

    /**
     * Captures imageUrl when scheduled, and the returned Disposable is not kept, so onItemSwiped
     * and resetState do not cancel the entry once it is queued.
     */
    private fun scheduleEnterLive(delayTime: Long) {
        val coverUrl = imageUrl
        AndroidSchedulers.mainThread().scheduleDirect(
            {
                // The page video and camera preview are stopped before the live room is entered.
                cardPageViewListener?.stopPageVideoAndCameraPreview()
                Axis.getService(ILiveService::class.java)?.enterLiveRoomWithUid(
                    context,
                    uid,
                    99,
                    2,
                    coverUrl
                )
                Axis.getService(IEventReporter::class.java)?.reportEvent("14010", "0002", mapOf("key1" to uid))
            },
            delayTime,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * Restarts the shine from frame 0, keeps the heart animation running, and redraws the slots.
     * The initiator's half goes in image_0, and if the other side is already lit its half goes in
     * image_1 with the combined event.
     */
    private fun applyLightEffects(isHostInitiated: Boolean) {
        findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).let {
            it.frame = 0
            if (!it.isAnimating()) {
                findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).playAnimation()
            }
        }

        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).let {
            // A view's findViewById matches its own id first, so this lookup returns the heart
            // view itself.
            if (!it.findViewById<LottieAnimationView>(R.id.love_light_lottie_view).isAnimating()) {
                it.playAnimation()
            }
        }

        // All three slots are cleared first so halves from an earlier state do not stay drawn
        // under the new ones.
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_0", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)
        loadLottieImage("image_2", "like/images/img_empty.png")

        if (isHostInitiated) {
            if (userClickedLove) {
                loadLottieImage("image_1", "like/images/img_right_full.png")
                Axis.getService(IEventReporter::class.java)?.reportEvent("14009", "0003", mapOf("key1" to uid))
            }
            loadLottieImage("image_0", "like/images/img_left_full.png")
            Axis.getService(IEventReporter::class.java)?.reportEvent("14007", "0003", mapOf("key1" to uid))
        } else {
            if (hostShowLove) {
                loadLottieImage("image_1", "like/images/img_left_full.png")
                Axis.getService(IEventReporter::class.java)?.reportEvent("14009", "0003", mapOf("key1" to uid))
            }
            loadLottieImage("image_0", "like/images/img_right_full.png")
            Axis.getService(IEventReporter::class.java)?.reportEvent("14008", "0003", mapOf("key1" to uid))
        }
    }

    /**
     * Swaps the named image slot of the heart animation for a bitmap from assets, decoded once and
     * then served from bitmapCache.
     */
    private fun loadLottieImage(key: String, assetPath: String) {
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap(key, loadBitmapFromAssets(context, assetPath))
    }

    /**
     * In direction 4, if only the host had lit the heart, entry is still scheduled, 500 to 1000 ms
     * later; for example, 0.5 gives 750 ms. Every direction then tears the card down.
     */
    fun onItemSwiped(anchor: CardUserBean?, direction: Int) {
        FrameworkLog.logInfo("CardPageView", " onItemSwiped = $anchor")
        if (direction == 4) {
            if (hostShowLove && !userClickedLove) {
                val delayTime = 500 + Math.random() * (1000 - 500)
                scheduleEnterLive(delayTime.toLong())
            }
        }
        hostShowLove = false
        userClickedLove = false
        // Cancels a host timer still pending so it cannot light the heart or play music on a card
        // that has been swiped away.
        hostLoveTimer?.dispose()
        lightLoveTriggered = false
        findViewById<TextView>(R.id.tv_touch_like).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_touch_tips_arrow).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_0", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.left_point_lottie_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.right_point_lottie_view).cancelAnimation()
        resetState()
    }

    /**
     * Detaches this card from the shared player before removing its listener, so the next card can
     * attach without receiving this card's events.
     */
    private fun resetState() {
        playerView?.player = null

        if (playerListener != null) {
            // If releasePlayer already cleared the shared player, the safe call skips the removal
            // and the listener reference is still dropped.
            sharedPlayer?.removeListener(playerListener!!)
            playerListener = null
        }

        // stopVideo only stops the countdown and hides the card; the shared player is not paused
        // here.
        stopVideo()
        mediaSource = null
        position = 0
        hostShowLove = false
        userClickedLove = false
        // A delayed room entry keeps the imageUrl it captured when it was scheduled.
        imageUrl = ""
    }

    /**
     * Builds the shared player the first time it is needed, with minimum and maximum buffers of
     * 5000 ms and 1200 ms of buffered media needed to start or resume, looping one item and muted.
     */
    private fun initPlayer() {
        if (sharedPlayer == null) {
            sharedPlayer =
                SimpleExoPlayer.Builder(context).setTrackSelector(DefaultTrackSelector(context)).setLoadControl(
                    DefaultLoadControl.Builder().setPrioritizeTimeOverSizeThresholds(true)
                        .setBufferDurationsMs(5000, 5000, 1200, 1200).createDefaultLoadControl()
                ).build()
            sharedPlayer?.repeatMode = Player.REPEAT_MODE_ONE
            sharedPlayer?.volume = 0f
        }
        // A new listener is added on each call; resetState is what removes it again.
        playerListener = PlayEventListener()
        sharedPlayer?.addListener(playerListener!!)
        playerView?.player = sharedPlayer
        initDataSource()
    }

    /**
     * Reads through the shared video cache and falls back to the HTTP source on a miss. Fetched
     * bytes are written back through a sink whose Long.MAX_VALUE fragment size keeps each file in
     * one piece, and flag 2 makes reads ignore the cache after a cache error.
     */
    private fun initDataSource() {
        val cache = VideoCache.getCache(context)
        val cacheSink = CacheDataSinkFactory(cache, Long.MAX_VALUE)
        cacheDataSourceFactory = CacheDataSourceFactory(
            cache,
            HttpClientProvider.getDataSourceFactory(context),
            FileDataSource.Factory(),
            cacheSink,
            2,
            null
        )
    }

    /**
     * After 2000 ms on the main thread, lights the host half. applyLightEffects reads
     * userClickedLove first, and hostShowLove must be set before playFullLoveEffect checks both
     * flags.
     */
    private fun startHostLoveTimer() {
        FrameworkLog.logDebug("startCallingAndEnterLive", "hostLoveUser")
        hostLoveTimer?.dispose()
        hostLoveTimer = AndroidSchedulers.mainThread().scheduleDirect(
            {
                applyLightEffects(true)
                hostShowLove = true

                findViewById<TextView>(R.id.tv_touch_like).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_touch_tips_arrow).visibility = View.VISIBLE
                FrameworkLog.logDebug("startCallingAndEnterLive", "hasHostShowLove $hostShowLove")
                cardPageViewListener?.playMusic()
                playFullLoveEffect()
            }, 2000, TimeUnit.MILLISECONDS
        )
    }

    /**
     * Needs cacheDataSourceFactory from initDataSource. A null URL leaves the player unprepared;
     * otherwise each call builds a new source and prepares the player again with playWhenReady
     * set.
     */
    private fun prepareVideo(anchor: CardUserBean) {
        videoUrl = anchor.videoUrlQuic()
        FrameworkLog.logError("CardPageView", "initVideoSource videoUrl $videoUrl")
        if (videoUrl != null) {
            mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory, Mp4Extractor.FACTORY).createMediaSource(
                Uri.parse(
                    anchor.videoUrlQuic()
                )
            )
            sharedPlayer?.prepare(mediaSource!!)
            sharedPlayer?.playWhenReady = true
        }
    }

    /**
     * Public, so the host can call it again. It returns early when no player is attached, which is
     * every card except a bound position 0 before resetState.
     */
    fun resumeVideo() {
        videoCardView?.visibility = View.VISIBLE
        if (playerView?.player == null) {
            return
        }
        // For an anchor without preview, no video is prepared here, so autoLightLove is called
        // directly instead of waiting for STATE_READY.
        if (currentData is CardUserBean) {
            (currentData as CardUserBean).let { anchor ->
                if (anchor.isShowCameraPreview) {
                    playerView?.visibility = View.VISIBLE
                    cardPageViewListener?.getCountHelper()?.resetCountDown()
                    prepareVideo(anchor)
                    sharedPlayer?.playWhenReady = true

                    findViewById<TextView>(R.id.tv_connect_hint).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
                } else {
                    cardPageViewListener?.getCountHelper()?.startCountDown()
                    playerView?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
                    autoLightLove()
                }
                FrameworkLog.logWarning("CardPageView", "playVideo => player $sharedPlayer, $position")
            }
        }
    }

    /**
     * Uses INVISIBLE so the card keeps its space while hidden, and only the countdown is stopped.
     */
    fun stopVideo() {
        cardPageViewListener?.getCountHelper()?.stopCountDown()
        videoCardView?.visibility = View.INVISIBLE
        FrameworkLog.logWarning("CardPageView", "stopVideo => $position")
    }

    /**
     * imageId 0 clears the drawable and its padding; any other resource is drawn to the left of
     * the text with a 3 dp gap.
     */
    private fun setTextWithIcon(textView: TextView?, imageId: Int, description: String) {
        textView?.text = description
        if (imageId == 0) {
            textView?.compoundDrawablePadding = 0
            textView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(context, imageId)
            textView?.compoundDrawablePadding = iconPadding
            textView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * Each time the window becomes visible, buffer timing restarts and the next READY is reported
     * again.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            bufferStartTime = System.currentTimeMillis()
            bufferReported = false
        }
    }

    /**
     * Events are ignored unless playWhenReady is set and this view is attached, since the player
     * is shared and detached cards must not touch their views.
     */
    inner class PlayEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady && isAttachedToWindow) {
                FrameworkLog.logWarning("PlayEventListener", "playWhenReady $playWhenReady, playbackState $playbackState, cardli ${cardPageViewListener?.getCountHelper()}")
                (currentData as? CardUserBean)?.let { anchor ->
                    when (playbackState) {
                        Player.STATE_READY -> {
                            if (!bufferReported) {
                                bufferReported = true
                                // A zero start time reports 0; for example, becoming visible at
                                // 10000 ms and ready at 10850 ms reports 850.
                                val bufferCost = if (bufferStartTime != 0L) System.currentTimeMillis() - bufferStartTime else 0L
                                FrameworkLog.logError("CardPageView", "buffer to play cost = $bufferCost")
                                MetricsVideoReporter.reportCost(bufferCost, 11)
                            }
                            if (anchor.isShowCameraPreview) {
                                findViewById<ConstraintLayout>(R.id.cl_preview_mask).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
                            } else {
                                findViewById<ConstraintLayout>(R.id.cl_preview_mask).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
                            }
                            // The countdown resumes on READY and pauses on BUFFERING, so time
                            // spent loading does not count.
                            cardPageViewListener?.getCountHelper()?.resumeCountDown()
                            // Only the first card lights the host heart automatically;
                            // autoLightLove's guard keeps repeated READY events from restarting
                            // the timer.
                            if (position == 0) {
                                autoLightLove()
                            }
                        }
                        // While buffering, the mask is shown again over the video whatever the
                        // preview setting is.
                        Player.STATE_BUFFERING -> {
                            cardPageViewListener?.getCountHelper()?.pauseCountDown()
                            findViewById<ConstraintLayout>(R.id.cl_preview_mask).visibility = View.VISIBLE
                            if (anchor.isShowCameraPreview) {
                                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Null until the first initPlayer and again after releasePlayer; shared by all cards, with
         * only one attached at a time through resetState.
         */
        private var sharedPlayer: SimpleExoPlayer? = null
        /**
         * Decoded asset bitmaps keyed by path; entries are never removed, so each asset is decoded
         * at most once per process.
         */
        private val bitmapCache = HashMap<String, Bitmap>()

        /**
         * 释放播放器资源。
         */
        fun releasePlayer() {
            // After release, the next initPlayer builds a fresh player; cards that still hold the
            // old one in playerView keep that reference until resetState.
            sharedPlayer?.stop()
            sharedPlayer?.release()
            sharedPlayer = null
        }

        /**
         * 从 assets 加载图片。
         */
        @MainThread
        private fun loadBitmapFromAssets(context: Context, assetPath: String): Bitmap {
            // Main-thread only because the HashMap is not synchronized; the stream is closed by
            // use once decoding finishes.
            var bitmap = bitmapCache[assetPath]
            if (bitmap == null) {
                bitmap = context.resources.assets.open(assetPath).use { BitmapFactory.decodeStream(it) }
                bitmapCache[assetPath] = bitmap
            }
            return bitmap!!
        }
    }
}
