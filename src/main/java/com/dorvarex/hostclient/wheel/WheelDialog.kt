/*
 * Shows a full-screen prize wheel dialog, fetches its data from a remote channel, runs a draw or a
 * share-for-reward flow, and animates the wheel onto the returned prize. The companion launcher
 * requests the wheel data and keeps one live dialog through a weak reference, and the dialog takes
 * the data from its arguments bundle. A start tap sends a draw request while the wheel spins fast;
 * the reply callback waits out a minimum spin time, sets the counts and calls rotateToPrize, whose
 * end listener refreshes the buttons and opens a result dialog. Requests and replies are JSON text
 * converted by the two private Gson helpers at the end.
 */
package com.dorvarex.hostclient.wheel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AgentUtil
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.R
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import tv.athena.core.axis.Axis
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareApi
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkMedia
import tv.athena.share.api.model.ShareMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.util.NetworkUtils
import tv.athena.util.ToastUtil

/**
 * A non-cancelable dialog whose state is the two counters prizeCount and shareCount: at least one
 * prize draw gives the start state, no draws but shares left gives the share state, and both at
 * zero makes the button only show a toast.
 */
class WheelDialog : BaseDialog() {

    /**
     * Entry points for opening and closing the wheel; all of them go through instanceRef so that a
     * new dialog first dismisses the one still showing.
     */
    companion object Launcher {
        private const val KEY_WHEEL_INFO = "KEY_WHEEL_INFO"
        private const val KEY_POP_SCENE = "KEY_POP_SCENE"

        /**
         * Weak, so that a destroyed dialog is not held here; onDestroy clears it only when it
         * still points at that dialog.
         */
        private var instanceRef: WeakReference<WheelDialog>? = null

        /**
         * Shows a wheel for data the caller already has, with no login check and no fetch.
         */
        fun show(fragmentManager: FragmentManager, info: WheelInfoBean) {
            val dialog = WheelDialog()
            instanceRef?.get()?.dismiss()
            instanceRef = WeakReference(dialog)
            val bundle = Bundle()
            bundle.putSerializable(KEY_WHEEL_INFO, info)
            // At this point the new dialog still holds its field default, so this path always
            // stores pop scene 1.
            bundle.putInt(KEY_POP_SCENE, dialog.popScene)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "WheelDialog")
        }

        /**
         * Dismisses the tracked dialog if it is still alive and forgets it either way.
         */
        fun dismiss() {
            instanceRef?.get()?.dismiss()
            instanceRef = null
        }

        /**
         * Fetches wheel data for the given scene and shows the dialog only when the login service
         * reports a bus login; only a null result stops the show, and showWheel is not checked
         * here.
         */
        fun showIfLoggedIn(fragmentManager: FragmentManager, popScene: Int) {
            val loginService = Axis.getService(ILoginService::class.java)
            if (loginService?.isBusLogin() == true) {
                fetchWheelInfo(popScene) { info ->
                    if (info == null) return@fetchWheelInfo
                    val dialog = WheelDialog()
                    instanceRef?.get()?.dismiss()
                    instanceRef = WeakReference(dialog)
                    val bundle = Bundle()
                    bundle.putSerializable(KEY_WHEEL_INFO, info)
                    bundle.putInt(KEY_POP_SCENE, popScene)
                    dialog.arguments = bundle
                    dialog.show(fragmentManager, "WheelDialog")
                }
            }
        }

        /**
         * Sends a getPrizeWheelInfo request carrying country and pop scene; the reply goes through
         * WheelInfoMessageCallback, which parses it, and then WheelInfoListenerCallback, which
         * reports it and hands it to the callback.
         */
        fun fetchWheelInfo(popScene: Int, callback: (WheelInfoBean?) -> Unit) {
            // Requires a non-null country code; a null value throws here before any request is
            // sent.
            val country = IpCountryCodeUtil.getSimCountryCodeWithFallback()!!
            val data = hashMapOf(
                "country" to country,
                "popScene" to popScene
            )
            ChannelService.sendMessage(
                "callme_activity",
                "getPrizeWheelInfo",
                json(data),
                WheelInfoMessageCallback(WheelInfoListenerCallback(popScene, callback)),
                "",
                hashMapOf<String, String>(),
                true,
            )
        }

        /**
         * Final step of the info request: passes the parsed bean to the caller's lambda, and
         * reports an event with the pop scene first when showWheel is 1.
         */
        class WheelInfoListenerCallback(
            val popScene: Int,
            val callback: (WheelInfoBean?) -> Unit
        ) : IMessageCallback3<WheelInfoBean> {
            override fun onMessageSuccess(result: WheelInfoBean?, errorCode: Int, msg: String) {
                if (result?.showWheel == 1) {
                    Axis.getService(IEventReporter::class.java)?.reportEvent(
                        "30307", "0002", hashMapOf("key1" to popScene)
                    )
                }
                callback.invoke(result)
            }

            /**
             * Empty, so a failed info request never reaches the caller's callback and no dialog is
             * shown.
             */
            override fun onMessageFail(errorCode: Int, exception: Exception?) {
            }
        }

        /**
         * Turns the raw channel reply into a WheelInfoBean by parsing the message's data text with
         * Gson and passes it on with the reply's code and message.
         */
        class WheelInfoMessageCallback(val callback: IMessageCallback3<WheelInfoBean>?) :
            IMessageCallback2<CommonPbConfig.PbMessage> {
            /**
             * Hands the channel service a new empty message object for this reply type.
             */
            override fun get(): CommonPbConfig.PbMessage {
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageFail(errorResult: ServiceFailResult, exception: Exception?) {
                callback?.onMessageFail(errorResult.code, exception)
            }

            override fun onMessageSuccess(message: ServiceMessage<CommonPbConfig.PbMessage>) {
                val resultJson: String = message.message.data
                val type: Type = object : TypeToken<WheelInfoBean?>() {}.type
                FrameworkLog.LogHelper.logError(
                    "ServiceWorker",
                    "gsonConvert type R is " + WheelInfoBean::class.java.simpleName
                )
                // Becomes null when the data is not valid JSON, so the listener gets null instead
                // of an exception.
                val resultData = resultJson.fromJson<WheelInfoBean?>(type)
                FrameworkLog.LogHelper.logWarning(
                    "ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + message.message.data
                )
                callback?.onMessageSuccess(resultData, message.message.code, message.message.msg)
            }

        }
    }

    /**
     * Taken from the arguments in onCreate; also read for the prize slots, the wheel id sent in
     * requests and the prize lookup after a draw.
     */
    private var wheelInfo: WheelInfoBean? = null
    /**
     * Time the fast spin began, used by the draw reply to enforce the minimum spin time.
     */
    private var startTime: Long = 0
    /**
     * Draws left; set from the wheel data, then replaced by each draw or share reply.
     */
    private var prizeCount: Int = 0
    /**
     * Shares left; replaced by draw replies but not by share replies.
     */
    private var shareCount: Int = 0
    /**
     * Sent with the analytics events; replaced from the arguments in onCreate.
     */
    private var popScene: Int = 1

    /**
     * Both IDs stay at -1 until their samples finish loading, so a -1 value means that sound is
     * not ready yet.
     */
    private var runningSoundId : Int = -1
    private var endSoundId : Int = -1
    /**
     * One stream only, so starting a new sound takes over the single stream from the one playing.
     */
    private val soundPool : SoundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .build().apply {
            // Loads run in a chain: the running sound is loaded in onViewCreated, its completion
            // stores the first ID and starts loading the end sound, and the second completion
            // stores the end ID; a nonzero status stores nothing.
            setOnLoadCompleteListener { _, sampleId, status ->
                if(status == 0){
                    if(runningSoundId < 0){
                        runningSoundId = sampleId
                        context?.run {
                            load(this, R.raw.audio_wheel_end,1)
                        }
                    } else if(endSoundId < 0){
                        endSoundId = sampleId
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the arguments to hold a WheelInfoBean; the non-null cast throws otherwise, so
        // the dialog must be created by the launcher.
        wheelInfo = arguments?.getSerializable(KEY_WHEEL_INFO) as WheelInfoBean
        popScene = arguments!!.getInt(KEY_POP_SCENE, 1)
        prizeCount = wheelInfo?.prizeCount ?: 0
        shareCount = wheelInfo?.shareCount ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_turntable_draw, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Back press and outside taps cannot close it; only the close view dismisses the dialog.
        isCancelable = false
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Transparent window stretched to match the parent both ways, so the layout draws its
            // own backdrop edge to edge.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // Setting the navigation bar color needs API 21 or higher.
            if (Build.VERSION.SDK_INT >= 21) {
                setNavigationBarColor(Color.TRANSPARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
        updateCountViews()
        fillPrizeViews()
        // Idle rotation runs in every case except the share state (no draws, shares left), the
        // exact opposite of the test in updateCountViews.
        if (prizeCount > 0 || shareCount == 0) {
            startIdleRotation()
        }
        // Starts the sound load chain set up in the pool's load listener.
        context?.run {
            soundPool.load(this, R.raw.audio_wheel_running,1)
        }
        // Switched off while the dialog's view exists and switched back on in onDestroy.
        AgentUtil.setEnabled(false)
    }

    /**
     * Undoes the onViewCreated setup: enables AgentUtil again, removes the dialog delegate, clears
     * the launcher reference and releases the sound pool.
     */
    override fun onDestroy() {
        super.onDestroy()
        AgentUtil.setEnabled(true)
        val dispatcher = Axis.getService(IDialogShowingDispatcher::class.java)
        dispatcher?.removeDialogDelegate(requireActivity(), "WheelDialog")
        // Checks identity so that an older dialog being destroyed after a newer one was shown does
        // not clear the newer reference.
        if (instanceRef?.get() === this) instanceRef = null
        soundPool.release()
    }

    override fun getDialogTag(): String {
        return "WheelDialog"
    }

    private fun bindButtons() {
        view?.findViewById<WheelButton>(R.id.startView)?.setTouchView(
            requireView().findViewById<LottieAnimationView>(R.id.lottieView)
        )
        view?.findViewById<WheelButton>(R.id.startView)?.setBackgroundRes(
            R.drawable.bg_turntable_draw_start_btn_default,
            R.drawable.bg_turntable_draw_start_btn_pressed
        )
        // Chooses by counters: both zero shows a toast, any draws left starts a spin, and
        // otherwise (no draws, shares left) opens the share flow.
        requireView().findViewById<WheelButton>(R.id.startView).setOnClickListener {
            if (prizeCount == 0 && shareCount == 0) {
                ToastUtil.show(R.string.wheel_prize_count_zero)
            } else if (prizeCount > 0) {
                Axis.getService(IEventReporter::class.java)?.reportEvent(
                    "30308", "0001", hashMapOf("key1" to popScene)
                )
                // Disabled before the network check so that repeated taps cannot send a second
                // draw; it is enabled again on a failed check, or when the stop animation ends.
                requireView().findViewById<WheelButton>(R.id.startView).isEnabled = false
                if (NetworkUtils.isNetworkAvailable(it.context)) {
                    startSpin()
                } else {
                    ToastUtil.show(R.string.network_error_tip)
                    requireView().findViewById<WheelButton>(R.id.startView).isEnabled = true
                }
            } else {
                Axis.getService(IEventReporter::class.java)?.reportEvent("30311", "0001")
                share()
            }
        }
        requireView().findViewById<ImageView>(R.id.closeView).setOnClickListener {
            Axis.getService(IEventReporter::class.java)?.reportEvent(
                "30309", "0001", hashMapOf("key1" to popScene)
            )
            dismiss()
        }
    }

    /**
     * Sets the button look for the current counters, shows the draw count and enables the start
     * button; called at startup, after each stop animation and after a share reward.
     */
    private fun updateCountViews() {
        // Guards the calls to requireView below, which would throw once the fragment is no longer
        // attached.
        if (!isAdded || isDetached) return
        if (prizeCount == 0 && shareCount > 0) {
            showShareState()
        } else {
            showStartState()
        }
        view?.findViewById<TextView>(R.id.turntableCountView)?.text = prizeCount.toString()
        requireView().findViewById<WheelButton>(R.id.startView).isEnabled = true
    }

    /**
     * Fills the six fixed wheel slots from the prize list by position; prizes past index 5 are
     * ignored, and with fewer prizes the remaining slots keep their layout content.
     */
    private fun fillPrizeViews() {
        val prizes = wheelInfo ?: return
        for ((index, prize) in prizes.prizes.withIndex()) {
            when (index) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.wheelText0).text =
                        prize.awardName
                    GlideUtils.load(
                        requireView().findViewById<ImageView>(R.id.wheelImg0),
                        prize.awardImg
                    )
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.wheelText1).text =
                        prize.awardName
                    GlideUtils.load(
                        requireView().findViewById<ImageView>(R.id.wheelImg1),
                        prize.awardImg
                    )
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.wheelText2).text =
                        prize.awardName
                    GlideUtils.load(
                        requireView().findViewById<ImageView>(R.id.wheelImg2),
                        prize.awardImg
                    )
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.wheelText3).text =
                        prize.awardName
                    GlideUtils.load(
                        requireView().findViewById<ImageView>(R.id.wheelImg3),
                        prize.awardImg
                    )
                }
                4 -> {
                    requireView().findViewById<TextView>(R.id.wheelText4).text =
                        prize.awardName
                    GlideUtils.load(
                        requireView().findViewById<ImageView>(R.id.wheelImg4),
                        prize.awardImg
                    )
                }
                5 -> {
                    requireView().findViewById<TextView>(R.id.wheelText5).text =
                        prize.awardName
                    GlideUtils.load(
                        requireView().findViewById<ImageView>(R.id.wheelImg5),
                        prize.awardImg
                    )
                }
            }
        }
    }

    /**
     * Slow, endless turn of the wheel layout about its centre: one full turn every 18 s.
     */
    private fun startIdleRotation() {
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 18000L
        animation.repeatCount = Animation.INFINITE
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        view?.findViewById<ConstraintLayout>(R.id.animLayout)?.startAnimation(animation)
    }

    /**
     * Starts the looping spin sound, a fast endless turn (one turn per 300 ms) and the light
     * blinking, then sends the drawPrizeWheel request; the reply goes to WheelDrawCallback and
     * then WheelDrawResultCallback.
     */
    private fun startSpin() {
        // A loop value of -1 repeats the sound until the stream is taken over by the end sound in
        // showResultDialog.
        soundPool.play(runningSoundId, 1f,1f,1,-1, 1f)
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 300L
        animation.repeatCount = Animation.INFINITE
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        view?.findViewById<ConstraintLayout>(R.id.animLayout)?.startAnimation(animation)
        // First light swap after 400 ms; the task then posts itself again every 400 ms until
        // rotateToPrize's end listener removes it.
        view?.findViewById<ImageView>(R.id.lightView)?.postDelayed(lightBlinkTask, 400)
        // Taken just before the request is sent, so the minimum spin is measured from the start of
        // the fast turn.
        startTime = System.currentTimeMillis()
        val prizeWheelId = wheelInfo?.prizeWheelId ?: 0
        val country = IpCountryCodeUtil.getSimCountryCodeWithFallback()!!
        val data = hashMapOf(
            "prizeWheelId" to prizeWheelId,
            "country" to country
        )
        ChannelService.sendMessage(
            "callme_activity",
            "drawPrizeWheel",
            json(data),
            WheelDrawCallback(WheelDrawResultCallback(this)),
            "",
            hashMapOf<String, String>(),
            true,
        )
    }

    /**
     * Handles a parsed draw reply: a non-null result is applied after the minimum spin time, while
     * a null result or a failure stops the wheel at once with no prize.
     */
    class WheelDrawResultCallback(val dialog: WheelDialog) :
        IMessageCallback3<WheelDrawBean> {
        override fun onMessageSuccess(result: WheelDrawBean?, errorCode: Int, msg: String) {
            val delay: (Long) -> Unit = {
                dialog.view?.postDelayed({
                    if (result != null) {
                        // Counters change before the stop animation, so updateCountViews at the
                        // animation's end shows the new numbers.
                        dialog.prizeCount = result.prizeCount
                        dialog.shareCount = result.shareCount
                        val prizes = dialog.wheelInfo ?: return@postDelayed
                        for ((index, prize) in prizes.prizes.withIndex()) {
                            // Matches by awardId to find the slot index; when no prize matches,
                            // rotateToPrize is not called.
                            if (prize.awardId == result.awardId) {
                                // each of the six prize slots spans 60 degrees
                                dialog.rotateToPrize((6 - index) * 60f, prize, result.serialId)
                                break
                            }
                        }
                    }
                }, it)
            }
            // Example: a reply 500 ms after the spin began gives a delay of 1200 ms, so the stop
            // begins 1.7 s after the start; a reply after 1.7 s gives a negative delay and the
            // stop runs on the next pass of the message loop.
            if (result != null) {
                val currentTime = System.currentTimeMillis()
                // let the fast spin run for at least 1.7 s before stopping on the prize
                delay.invoke(dialog.startTime + 1700L - currentTime)
            } else {
                // A null prize makes showResultDialog show the network error toast instead of a
                // result dialog.
                dialog.rotateToPrize(0f, null, null)
            }
        }

        /**
         * Failures skip the minimum spin wait too and stop the wheel at once.
         */
        override fun onMessageFail(errorCode: Int, exception: Exception?) {
            dialog.rotateToPrize(0f, null, null)
        }

    }

    /**
     * Self-reposting runnable that alternates the two light images; the flag starts false, so the
     * first swap shows the second image.
     */
    private val lightBlinkTask = object : Runnable {
        private var useFirstLight: Boolean = false
        override fun run() {
            if (useFirstLight) {
                view?.findViewById<ImageView>(R.id.lightView)?.setImageResource(R.drawable.bg_turntable_draw_light)
            } else {
                view?.findViewById<ImageView>(R.id.lightView)?.setImageResource(R.drawable.bg_turntable_draw_light2)
            }
            useFirstLight = !useFirstLight
            view?.findViewById<ImageView>(R.id.lightView)?.postDelayed(this, 400)
        }
    }

    /**
     * Replaces the running animation with one decelerating turn of 1.4 s that ends at the given
     * angle plus one extra full turn. Example: a prize at index 2 gives (6 − 2) × 60 = 240, so the
     * wheel turns 600 degrees and rests at 240; index 0 gives 360 and the no-prize case gives 0,
     * and both rest at the starting position.
     */
    private fun rotateToPrize(degrees: Float, prize: WheelPrizesBean?, serialId: String?) {
        // Starts at 0 again instead of the fast spin's current angle; fillAfter keeps the wheel at
        // the end angle.
        val animation = RotateAnimation(0f, degrees + 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 1400L
        animation.repeatCount = 0
        animation.fillAfter = true
        animation.interpolator = DecelerateInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            // Order matters: the blinking stops, the button and counters are refreshed, and only
            // then does the result dialog open.
            override fun onAnimationEnd(animation: Animation?) {
                view?.findViewById<ImageView>(R.id.lightView)?.removeCallbacks(lightBlinkTask)
                requireView().findViewById<WheelButton>(R.id.startView).isEnabled = true
                updateCountViews()
                showResultDialog(prize, serialId)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        view?.findViewById<ConstraintLayout>(R.id.animLayout)?.startAnimation(animation)
    }

    /**
     * Share look for the start button and counter texts, with the share description made visible;
     * it reports an event each time the state is applied.
     */
    private fun showShareState() {
        view?.findViewById<WheelButton>(R.id.startView)?.setBackgroundRes(
            R.drawable.bg_turntable_draw_share_btn_default,
            R.drawable.bg_turntable_draw_share_btn_pressed
        )
        view?.findViewById<WheelButton>(R.id.startView)?.setText(R.string.wheel_share)
        view?.findViewById<TextView>(R.id.turntableCountView)?.setTextColor(
            0xFFFF5A5A.toInt()
        )
        view?.findViewById<TextView>(R.id.turntableBoutView)?.setTextColor(
            0xFFFF5A5A.toInt()
        )
        view?.findViewById<TextView>(R.id.shareDescView)?.alpha = 1f

        Axis.getService(IEventReporter::class.java)?.reportEvent("30310", "0002")
    }

    /**
     * Start look for the button and counter texts; the share description is hidden by making it
     * transparent, so it keeps its space in the layout.
     */
    private fun showStartState() {
        view?.findViewById<WheelButton>(R.id.startView)?.setBackgroundRes(
            R.drawable.bg_turntable_draw_start_btn_default,
            R.drawable.bg_turntable_draw_start_btn_pressed
        )
        view?.findViewById<WheelButton>(R.id.startView)?.setText(R.string.wheel_start)
        view?.findViewById<TextView>(R.id.turntableCountView)?.setTextColor(
            0x99FFDBA1.toInt()
        )
        view?.findViewById<TextView>(R.id.turntableBoutView)?.setTextColor(
            0x99FFDBA1.toInt()
        )
        view?.findViewById<TextView>(R.id.shareDescView)?.alpha = 0f
    }

    /**
     * Shares a store link built from the app's package name, with empty title and description,
     * through the share API; success reports an event and asks the server for the share reward,
     * and failure shows the failure message.
     */
    private fun share() {
        val link = "https://play.google.com/store/apps/details?id=" + BasicConfig.getInstance()
            .requireAppContext().packageName

        val uri = Uri.parse(link)
        val shareMedia: ShareMedia = ShareLinkMedia(uri)

        val mediaContentBuilder = ShareMediaContent("", "", shareMedia)

        val mediaContent = mediaContentBuilder

        // Requires the host activity to be an AeFragmentActivity; the cast throws otherwise.
        ShareApi.share(
            activity as AeFragmentActivity,
            ShareProduct.WHATSAPP,
            mediaContent,
            object : IShareListener {
                override fun onShareSuccess(product: ShareProduct) {
                    Axis.getService(IEventReporter::class.java)?.reportEvent("30312", "0003")
                    requestShareRewardRemote()
                }

                override fun onShareFail(product: ShareProduct, fail: ShareFailResult) {
                    Axis.getService(IEventReporter::class.java)?.reportEvent("30313", "0003")
                    ToastUtil.show(fail.message)
                }
            })
    }

    /**
     * Sends sharePrizeWheel for the current wheel id; a non-null reply shows a tip and sets the
     * draw count, and a failed request does nothing.
     */
    private fun requestShareRewardRemote() {
        val prizeWheelId = wheelInfo?.prizeWheelId ?: 0
        val data = hashMapOf(
            "prizeWheelId" to prizeWheelId
        )
        ChannelService.sendMessage(
            "callme_activity",
            "sharePrizeWheel",
            json(data),
            WheelShareCallback(object : IMessageCallback3<WheelDrawBean> {
                override fun onMessageSuccess(result: WheelDrawBean?, errorCode: Int, msg: String) {
                    if (result != null) {
                        ToastUtil.show(R.string.wheel_share_tip)
                        // Only the draw count is updated here; if it is now above zero,
                        // updateCountViews switches the button back to the start state.
                        prizeCount = result.prizeCount
                        updateCountViews()
                    }
                }

                override fun onMessageFail(errorCode: Int, exception: Exception?) {
                }

            }),
            "",
            hashMapOf<String, String>(),
            true,
        )
    }

    /**
     * Parses the share reply's data text into a WheelDrawBean in the same way as the info callback
     * and passes it on with the reply's code and message.
     */
    class WheelShareCallback(val callback: IMessageCallback3<WheelDrawBean>?) :
        IMessageCallback2<CommonPbConfig.PbMessage> {
        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorResult: ServiceFailResult, exception: Exception?) {
            callback?.onMessageFail(errorResult.code, exception)
        }

        override fun onMessageSuccess(message: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson: String = message.message.data
            val type: Type = object : TypeToken<WheelDrawBean?>() {}.type
            FrameworkLog.LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + WheelDrawBean::class.java.simpleName
            )
            val resultData = resultJson.fromJson<WheelDrawBean?>(type)
            FrameworkLog.LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + message.message.data
            )
            callback?.onMessageSuccess(resultData, message.message.code, message.message.msg)
        }
    }

    /**
     * Parses the draw reply's data text into a WheelDrawBean and passes it on to
     * WheelDrawResultCallback.
     */
    class WheelDrawCallback(val callback: IMessageCallback3<WheelDrawBean>?) :
        IMessageCallback2<CommonPbConfig.PbMessage> {
        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorResult: ServiceFailResult, exception: Exception?) {
            callback?.onMessageFail(errorResult.code, exception)
        }

        override fun onMessageSuccess(message: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson: String = message.message.data
            val type: Type = object : TypeToken<WheelDrawBean?>() {}.type
            FrameworkLog.LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + WheelDrawBean::class.java.simpleName
            )
            val resultData = resultJson.fromJson<WheelDrawBean?>(type)
            FrameworkLog.LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + message.message.data
            )
            callback?.onMessageSuccess(resultData, message.message.code, message.message.msg)
        }

    }

    /**
     * Plays the end sound and opens the result dialog that matches the prize type as a child
     * fragment; an unknown type opens nothing after the event is reported.
     */
    private fun showResultDialog(prize: WheelPrizesBean?, serialId: String?) {
        // With one stream in the pool, this sound takes the stream from the looping spin sound.
        soundPool.play(endSoundId, 1f,1f,1,0, 1f)
        if (prize != null) {
            Axis.getService(IEventReporter::class.java)?.reportEvent(
                "30314", "0003", hashMapOf("key1" to prize.type)
            )
            // The two charge types require a non-null serialId from the draw reply and throw
            // without one; the other two types do not use it.
            when (prize.type) {
                "chargeDiscount" -> {
                    // 充值折扣
                    WheelResultDialog1.show(childFragmentManager, prize, serialId!!)
                }
                "chargeSend" -> {
                    // 充值赠送
                    WheelResultDialog2.Launcher.show(childFragmentManager, prize, serialId!!)
                }
                "vip" -> {
                    // VIP
                    WheelResultDialog3.Launcher.show(childFragmentManager, prize)
                }
                "none" -> {
                    // 谢谢惠顾
                    WheelResultDialog4.Launcher.show(childFragmentManager, prize)
                }
            }
        } else {
            // Reached on a null draw reply or a failed draw request, both of which pass no prize.
            ToastUtil.show(R.string.network_error_tip)
        }
    }

}

/**
 * Turns the request map into a JSON object string for the channel service, giving "{}" when the
 * map is empty or the write fails.
 */
private fun json(messageMap: Map<String, *>): String {
    // Skips Gson for an empty map.
    if (messageMap.isEmpty()) return "{}"
    return try {
        Gson().toJson(messageMap)
    } catch (e: JsonIOException) {
        FrameworkLog.LogHelper.logFailure(
            "ServiceWorker",
            " parse map --> " + messageMap + "  to json string failed !!  msg --> " + e.message
        )
        e.printStackTrace()
        "{}"
    }
}

/**
 * Parses this JSON text into the given type with Gson, logging and returning null on malformed
 * input instead of throwing.
 */
private fun <T> String.fromJson(type: Type): T? {
    return try {
        Gson().fromJson<T>(this, type)
    } catch (e: JsonSyntaxException) {
        FrameworkLog.LogHelper.logFailure("ServiceWorker", " gsonConvert  error, source json --> " + this)
        e.printStackTrace()
        null
    }
}
