/*
 * Shows an incoming invite screen in which the user's and the host's avatars slide in from
 * opposite sides, then either wait for the user to tap an accept animation or, for a multi live
 * room invite, go straight to a connecting state. onActivityCreated copies the arguments written
 * by newInstance into fields, several of them inherited, and then sets up the views, the ViewModel
 * and the ringtone. Delayed steps run on the main thread through scheduleDirect and are passed to
 * addDisposable. The inherited viewModel, uid, sid and dialog helpers tie this screen to its base
 * class.
 */
package com.dorvarex.guestclient.live

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.viewmodel.LiveRoomInviteViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import tv.athena.util.toast.ToastUtil
import tv.athena.widget.image.CircleImageView

class LoveLightenInviteFragment : BaseInviteFragment() {
    /**
     * Scoped to this fragment and stays null until fetchFreeCouponData runs.
     */
    private var roomInviteViewModel: LiveRoomInviteViewModel? = null

    /**
     * Stays empty when no background was given, and then no background image is loaded.
     */
    private var bgUrl = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.love_lighten_invited_live_room_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The arguments are stored before super.onActivityCreated runs. A missing invite source
        // becomes 99 and a missing uid becomes 0.
        setInvitedFrom(arguments?.getInt("invite_from_arg") ?: 99)
        uid = arguments?.getLong("invite_uid_arg") ?: 0
        bgUrl = arguments?.getString("invite_bg_url_arg", "") ?: ""
        // newInstance stores 0 when no room sid is passed, so 0 here means none was given.
        multiLiveRoomSid = arguments?.getLong("invite_from_multi_live_room_arg", 0) ?: 0
        super.onActivityCreated(savedInstanceState)
        // requireView is safe here because onCreateView has already returned the inflated layout.
        initViewModelData()
        fetchFreeCouponData()

        // Only prepared here. showConnectingState later plays a different raw sound.
        prepareRingtone(R.raw.notify_sound)

        val eventReporter: IEventReporter? = tv.athena.core.axis.ServiceAxis.getService(IEventReporter::class.java)
        // The event carries the current user id, the invited uid and the room sid.
        eventReporter?.reportEvent("16031", "0002", mapOf("key1" to com.dorvarex.callme.framework.util.UserIdUtils.getUserId(), "key2" to uid, "key3" to multiLiveRoomSid))
    }

    private fun initViewModelData() {
        if (!TextUtils.isEmpty(bgUrl)) {
            GlideUtils.loadWithPlaceholder(requireView().findViewById(R.id.iv_bg_love_light), bgUrl, R.drawable.bg_match_shade)
        }

        requireView().findViewById<CircleImageView>(R.id.myUserAvatar).apply {
            loadAvatar(viewModel?.myUserInfo, this)
        }

        // The event reported depends on whether the accept animation is hidden. It is hidden in
        // multi-room mode or after the user tapped accept, so the event tells waiting apart from
        // connecting. The abort dialog opens in both cases.
        requireView().findViewById<ImageView>(R.id.topBackBtn).setOnClickListener {
            if (requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).visibility == View.GONE) {
                tv.athena.core.axis.ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("14018", "0001")
            } else {
                tv.athena.core.axis.ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("14021", "0001")
            }

            showCallAbortDialog()
            tv.athena.core.axis.ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("14011", "0001", mapOf("key1" to uid))
        }

        // Despite its name, this only chooses between the accept flow and the immediate connecting
        // state.
        scheduleCallTimeout()

        // After 400 ms both avatars become visible and slide in from opposite edges while the
        // heading text fades in. The task is registered with addDisposable.
        val disposable = AndroidSchedulers.mainThread().scheduleDirect({
            requireView().findViewById<CircleImageView>(R.id.myUserAvatar).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.hostUserAvatar).visibility = View.VISIBLE

            slideAvatarIn(requireView().findViewById(R.id.myUserAvatar), false)
            slideAvatarIn(requireView().findViewById(R.id.hostUserAvatar), true)

            fadeInLikeEachOtherText()
        }, 400, TimeUnit.MILLISECONDS)
        addDisposable(disposable)
    }

    private fun fetchFreeCouponData() {
        // Room invite preparation runs only for multi live room invites, using the invited uid and
        // the room sid.
        roomInviteViewModel = ViewModelProviders.of(this).get(LiveRoomInviteViewModel::class.java)
        if (isMultiLiveRoomInvite()) {
            roomInviteViewModel?.prepareRoomInvite(uid, multiLiveRoomSid)
        }
    }

    private fun scheduleCallTimeout() {
        // A multi-room invite needs no tap to accept, so the accept animation is hidden and the
        // connecting state is shown at once.
        if (isMultiLiveRoomInvite()) {
            requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).visibility = View.GONE
            showConnectingState()
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).setOnClickListener {
                tv.athena.core.axis.ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("14012", "0001", mapOf("key1" to uid))
                // The checks run in order. If the invite was accepted (a coin shortfall), the
                // recharge dialog opens. If the other side is not ready, only a toast shows.
                // Otherwise the user is bound and the screen switches to connecting.
                if (isInviteAccepted) {
                    showRechargeDialog()
                    return@setOnClickListener
                }
                if (!isOtherPartReady) {
                    ToastUtil.showToast("Please wait a moment.")
                    return@setOnClickListener
                }
                // Binds using the inherited sid and liveBzType. The accept animation is then
                // stopped and hidden, which also changes which event the back button reports.
                bindLiveAndInviteUser(this.sid, liveBzType)
                requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).run {
                    this.cancelAnimation()
                    visibility = View.GONE
                }
                showConnectingState()
            }
            // Starts the accept animation. It is cancelled on tap or in onDestroyView.
            requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).playAnimation()
        }
    }

    private fun showConnectingState() {
        // Stops the waiting animations and hides the invite texts. It then shows the anchor
        // nickname and the waiting text, plays the connecting sound, shrinks both avatars and
        // shows the centre animation.
        requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()

        arrayOf<View>(
                requireView().findViewById<TextView>(R.id.likeEachOtherText),
                requireView().findViewById<LottieAnimationView>(R.id.lottie_view),
                requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view),
                requireView().findViewById<TextView>(R.id.bottomInviteText)
        ).forEach {
            it.visibility = View.GONE
        }
        arrayOf<View>(
                requireView().findViewById<TextView>(R.id.anchor_nickname),
                requireView().findViewById<TextView>(R.id.wait_anchor_tv)
        ).forEach {
            it.visibility = View.VISIBLE
        }
        playRingtone(R.raw.livecam_connecting_sound)

        requireView().findViewById<CircleImageView>(R.id.myUserAvatar).let {
            animateAvatarEntrance(it, false)
        }
        requireView().findViewById<CircleImageView>(R.id.hostUserAvatar).let {
            animateAvatarEntrance(it, true)
        }
        // 133 ms is shorter than the 200 ms avatar animation, so the centre point appears while
        // the avatars are still moving.
        showCenterPointAnimation(133)
    }

    private fun showCenterPointAnimation(delay: Long) {
        val disposable = AndroidSchedulers.mainThread().scheduleDirect({
            requireView().findViewById<LottieAnimationView>(R.id.center_point_lottie_view).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.center_point_lottie_view).playAnimation()
        }, delay, TimeUnit.MILLISECONDS)
        addDisposable(disposable)
    }

    private fun animateAvatarEntrance(view: ImageView, to: Boolean) {
        // Each avatar shrinks from 1 to 0.8 and moves 38 dp in px. The host (to = true) moves left
        // and the user's avatar moves right. At a density of 2 that is 76 px each way.
        val extraDelta = tv.athena.live.utils.DensityUtils.dp2px(38f).toFloat()
        val animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f),
                PropertyValuesHolder.ofFloat("translationX", 0f, if (to) (-extraDelta) else extraDelta)
        )
        animator.duration = 200L
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    private fun fadeInLikeEachOtherText() {
        val animator = ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.likeEachOtherText),
                "alpha",
                *floatArrayOf(0f, 1f)
        )
        animator.duration = 600L
        animator.start()
    }

    private fun slideAvatarIn(imageView: ImageView, to: Boolean) {
        // Each avatar starts half the screen's short side away and slides back to 0. With a short
        // side of 1080 px, the host starts at -540 and the user at +540. An overshoot tension of
        // 1.2 carries the avatar slightly past 0 before it settles.
        val offset = ScreenUtil.getShortSide() / 2f
        val animator = ObjectAnimator.ofFloat(imageView, "translationX", *floatArrayOf(if (to) -offset else offset, 0f))
        animator.duration = 260
        animator.interpolator = OvershootInterpolator(1.2f)
        animator.start()
        // The listener is added right after start, but onAnimationEnd still fires because the
        // animation ends 260 ms later.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The animation can end after the view is destroyed. Fragment.view is then null,
                // and requireView would throw.
                if (view == null) return
                if (canShowJoinImmediately() &&
                        // 如果是派对房邀请的话，不显示这个主播连接的loading
                        !isMultiLiveRoomInvite()) {
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_view)!!.run {
                        visibility = View.VISIBLE
                        playAnimation()
                    }
                    requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view)!!.run {
                        visibility = View.VISIBLE
                        playAnimation()
                    }
                }

            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    override fun startLive(uid: Long, channelId: Int) {
        // Only multi-room invites bind here, using the uid and channel id passed in.
        if (isMultiLiveRoomInvite()) {
            bindLiveAndInviteUser(uid, channelId)
        }
    }

    override fun onUserInfoChanged(userInfo: UserInfo?) {
        // The host avatar is reloaded even for null userInfo, which shows a placeholder. The
        // nickname texts change only for a non-empty name.
        requireView().findViewById<CircleImageView>(R.id.hostUserAvatar).apply {
            loadAvatar(userInfo, this)
        }
        userInfo?.nickname?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.bottomInviteText).text = String.format(getString(R.string.inviting_you_to_a_private_video_chat), it)
                requireView().findViewById<TextView>(R.id.anchor_nickname).text = it
            }
        }
    }

    private fun loadAvatar(userInfo: UserInfo?, anchorAvatar: ImageView) {
        // A null userInfo or avatar gives an empty URL, so the placeholder shows. Sex 1 picks the
        // male placeholder. Any other value, including null, picks the female one.
        val headUrl = userInfo?.avatar ?: ""
        GlideUtils.loadWithPlaceholder(anchorAvatar, headUrl,
                if (userInfo?.sex == 1) R.drawable.default_male_icon else R.drawable.default_female_icon)
    }

    override fun onDestroyView() {
        // All four Lottie animations are cancelled while the view still exists, before
        // super.onDestroyView.
        requireView().findViewById<LottieAnimationView>(R.id.center_point_lottie_view).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).cancelAnimation()
        super.onDestroyView()
    }

    override fun getBusinessType(): Int {
        return 5
    }

    override fun isCoinCheckEnabled(): Boolean {
        return false
    }


    companion object {
        /**
         * A null bgUrl is read back as an empty string by getString with a default. A null
         * multiLiveRoomSid is stored as 0.
         */
        fun newInstance(fromWho: Int, uid: Long, bgUrl: String?, multiLiveRoomSid: Long?): Fragment {
            val bundle = Bundle()
            bundle.putInt("invite_from_arg", fromWho)
            bundle.putLong("invite_uid_arg", uid)
            bundle.putString("invite_bg_url_arg", bgUrl)
            bundle.putLong("invite_from_multi_live_room_arg", multiLiveRoomSid ?: 0)
            return LoveLightenInviteFragment().also { it.arguments = bundle }
        }
    }
}
