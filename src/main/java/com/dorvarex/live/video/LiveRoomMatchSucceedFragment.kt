/*
 * Shows the result screen of a successful random match. It plays a one-shot sound, hides the
 * matched user's details and starts an endless back-and-forth background scroll that can resume
 * from a value passed in the arguments. When the activity-scoped LiveViewModel publishes info for
 * the uid from the arguments, the avatar loads, and only after that load succeeds are the name,
 * sex and info views revealed with pop-in and slide-up animations. An A/B-test lookup may also
 * show a free-match counter with a looping highlight sweep. The animators and the sound pool are
 * kept in fields so onDestroyView can stop and release them.
 */
package com.dorvarex.live.video

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.media.SoundPool
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.api.IABTestService
import com.dorvarex.callme.personal.api.OnValueListener
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R

import io.reactivex.android.schedulers.AndroidSchedulers

import tv.athena.core.axis.Axis
import tv.athena.util.common.SizeUtils

class LiveRoomMatchSucceedFragment : BaseFragment() {
    companion object {

        fun show(uid: Long,
                 fragmentManager: FragmentManager,
                 containerId: Int,
                 tag: String,
                 animatedValue: Float?) {
            // replace drops whatever fragment is currently in containerId.
            // commitNowAllowingStateLoss runs the transaction synchronously and does not throw if
            // it is called after state has been saved.
            fragmentManager.beginTransaction()
                    .replace(containerId, createInstance(uid, animatedValue), tag)
                    .commitNowAllowingStateLoss()

        }

        private fun createInstance(uid: Long, animatedValue: Float?): Fragment {
            return LiveRoomMatchSucceedFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putLong("uid_arg", uid)
                    // The float is only stored when it is non-null. Otherwise the key is absent,
                    // and Bundle.getFloat in startBackgroundScroll then returns 0f, so the scroll
                    // starts from the beginning.
                    animatedValue?.also { value -> bundle.putFloat("animated_value_arg", value) }
                }
            }
        }
    }

    /**
     * The matched user's uid, read from the arguments in onViewCreated; it stays 0 when no
     * arguments exist.
     */
    private var uid: Long = 0
    private var bgScrollAnimator: ValueAnimator? = null
    private var entranceAnimator: AnimatorSet? = null
    private var groupFreeAnimator: ObjectAnimator? = null
    private var matchSoundPool: SoundPool? = null
    /**
     * Uid whose details were last shown. Further LiveData emissions for the same user do not
     * reload the avatar or replay the entrance animations.
     */
    private var lastUserUid: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.live_room_fragment_match_search_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sound plays only when BasicConfig.isLoggingEnabled is false, and the event below is
        // reported only when it is true, so exactly one of the two happens.
        playMatchSound()

        uid = arguments?.getLong("uid_arg") ?: 0
        // The details are hidden before observing starts, so they stay hidden until the avatar has
        // loaded. This call also starts the background scroll.
        hideUserViews()
        observeUserInfo()

        requestMatchAbInfo()

        if (BasicConfig.isLoggingEnabled) {
            Axis.getService(IEventReporter::class.java)?.reportEvent("10603", "0003", null)
        }
    }


    private fun requestMatchAbInfo() {
        Axis.getService(IABTestService::class.java)?.getRandomMatchAbInfo(object : OnValueListener<RandomMatchAbDetailVO> {
            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun onRemote(remote: RandomMatchAbDetailVO?) {
                super.onRemote(remote)
            }

            // Only the cached value is acted on; onError and onRemote just delegate to super. The
            // counter appears only for group B.
            override fun onCache(cache: RandomMatchAbDetailVO?) {
                super.onCache(cache)
                if (cache != null && cache.isGroupB()) {
                    // Hopped to the main thread because updateFreeMatchCount touches views. The
                    // returned disposable is handed to addDisposable.
                    addDisposable(AndroidSchedulers.mainThread().scheduleDirect {
                        // Falls back to match type 0 when the guest client service is not
                        // available.
                        val matchMode = Axis.getService(IGuestClientService::class.java)?.getMatchModeType() ?: 0
                        updateFreeMatchCount(cache.getLeftTimesByMatchType(matchMode))
                    })
                }
            }
        })

    }

    private fun playMatchSound() {
        if (!BasicConfig.isLoggingEnabled) {
            // One stream is enough, because a single effect is played once.
            val soundPool = SoundPool.Builder()
                    .setMaxStreams(1)
                    .build()
            matchSoundPool = soundPool
            soundPool.let {
                // load is asynchronous, so playback waits for this callback. Status 0 means the
                // sample loaded; the play arguments are full volume on both channels, priority 1,
                // no loop and normal rate.
                it.setOnLoadCompleteListener { soundPool, sampleId, status ->
                    if (status == 0) {
                        soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f)
                    }
                }
                it.load(requireContext(), R.raw.audio_host_match_success, 1)
            }
        }
    }

    private fun observeUserInfo() {
        // The ViewModel is scoped to the activity, so it is the same instance the host activity
        // and its other fragments use.
        ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
                .userInfoLive.observe(this, Observer {
            // Info published for any other user is ignored.
            if (it?.uid == uid) {

                if (it.uid != lastUserUid) {
                    lastUserUid = it.uid ?: 0
                    loadAvatar(avatar = it.avatar)
                    setUserName(nickname = it.nickname)
                    updateUserInfo(
                            age = it.age,
                            sex = it.sex,
                            region = it.region)
                }
            }
        })

    }

    private fun hideUserViews() = requireView().apply {
        findViewById<TextView>(R.id.userNameTv).visibility = View.GONE
        findViewById<ImageView>(R.id.userSexIv).visibility = View.GONE
        findViewById<TextView>(R.id.userInfoTv).visibility = View.GONE
        startBackgroundScroll()
    }

    /**
     * Only a successful avatar load reveals the details and starts the entrance; the thumbnail and
     * failure callbacks do nothing, so on failure the details stay hidden.
     */
    private fun loadAvatar(avatar: String?) {
        GlideUtils.loadRoundedWithListener(requireView().findViewById(R.id.userIconIv),
                avatar,
                R.drawable.default_img_avatar_bg,
                SizeUtils.dp2px(50f),
                0,
                object : GlideUtils.OnLoadResultListener {
                    override fun onThunmbSuccess() {

                    }

                    override fun onSuccess() {
                        requireView().apply {
                            findViewById<TextView>(R.id.userNameTv).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.userSexIv).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.userInfoTv).visibility = View.VISIBLE
                        }
                        playEntranceAnimations()
                    }

                    override fun onFailed() {

                    }

                })

        // Loads the same avatar a second time into the background image view.
        GlideUtils.loadBlurredRounded(requireView().findViewById(R.id.userBgIconIv), avatar, 0, 0, 1, 0, 0)
    }

    private fun playEntranceAnimations() {
        val iconAnimatorX = createIconScaleAnimator("scaleX")
        val iconAnimatorY = createIconScaleAnimator("scaleY")

        val userNameTvAnimator = createSlideUpAnimator(requireView().findViewById(R.id.userNameTv))
        val userSexIvAnimator = createSlideUpAnimator(requireView().findViewById(R.id.userSexIv))
        val userInfoTvAnimator = createSlideUpAnimator(requireView().findViewById(R.id.userInfoTv))

        // Cancelling first keeps a second reveal from running two entrance sets on the same views
        // at once.
        entranceAnimator?.cancel()
        entranceAnimator = AnimatorSet()
        entranceAnimator?.playTogether(iconAnimatorX, iconAnimatorY, userNameTvAnimator, userSexIvAnimator, userInfoTvAnimator)
        entranceAnimator?.start()
    }


    /**
     * The animated value is used only for its direction. Each frame moves the image by exactly 1
     * px, so the distance scrolled depends on the frame count, not on the value range.
     */
    private fun startBackgroundScroll() = requireView().also {
        // Starts below any possible value, so the first frame always counts as rising and scrolls
        // by +1.
        var lastValue = -1.0f

        FrameworkLog.logError("LiveRoomMatchSucceedFragment", "currentAnimValue = ${arguments?.getFloat("animated_value_arg")}")
        val currentAnimValue = arguments?.getFloat("animated_value_arg") ?: 0f
        val animator = ValueAnimator.ofFloat(currentAnimValue, 2.0f)
        // Keeps the speed fixed at 20 s for a full 0 to 2 sweep. A start value of 0 gives 20000
        // ms, and a resumed value of 1.5 gives 20000 × 0.5 / 2 = 5000 ms.
        animator.duration = (20000L * (2.0f - currentAnimValue) / 2f).toLong()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // A rising value scrolls the content one way and a falling one (after each REVERSE
            // turn) scrolls it back, which gives the endless back-and-forth.
            if (value > lastValue) {
                requireView()
                        .findViewById<ImageView>(R.id.live_match_success_bg_scroll_iv)
                        .scrollBy(0, 1)
            } else {
                requireView()
                        .findViewById<ImageView>(R.id.live_match_success_bg_scroll_iv)
                        .scrollBy(0, -1)
            }
            lastValue = value
        }
        // Each reversed pass runs from 2.0 back to the start value, not to 0.
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        bgScrollAnimator = animator
        bgScrollAnimator?.start()
    }

    /**
     * Grows the avatar from nothing to full size in 480 ms, with a slight overshoot past 1 at the
     * end.
     */
    private fun createIconScaleAnimator(property: String) = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.userIconIv), property, 0f, 1f).apply {
        interpolator = OvershootInterpolator(1.02f)
        duration = 480
    }

    /**
     * Moves the view up by 23 dp in 360 ms. Both end points include view.height, which is read
     * when the animator is created.
     */
    private fun createSlideUpAnimator(view: View) = ObjectAnimator.ofFloat(view,
            "translationY",
            (view.height + DisplayUtils.dpToPx(23f)).toFloat(),
            view.height.toFloat()).apply {
        interpolator = DecelerateInterpolator()
        duration = 360
    }

    private fun setUserName(nickname: String?) {
        // A null or empty nickname shows as an empty label.
        requireView().findViewById<TextView>(R.id.userNameTv).text = if (TextUtils.isEmpty(nickname)) "" else nickname
    }

    private fun updateFreeMatchCount(number: Int) {
        // Zero or negative remaining free matches hide the whole counter group.
        if (number <= 0) {
            requireView().findViewById<View>(R.id.group_free_match).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.group_free_match).visibility = View.VISIBLE
            // Posted so the counter runs after the now-visible group has been laid out. The sweep
            // below needs the measured widths of high_light and card_layout.
            requireView().findViewById<View>(R.id.group_free_match).post {
                // The post runs later, when the view may already be gone, so it checks
                // isFragmentActive first.
                if (isFragmentActive()) {
                    // Counts of 1 to 3 use one background and 4 or more use the other; for
                    // example, 3 picks the first and 4 the second.
                    requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.card_layout).setBackgroundResource(
                            if (number <= 3) R.drawable.gradient_fc4949_ff36af_corners_30_bg else R.drawable.commonresource_bg_half_ff6a0eff_ff950eff)
                    requireView().findViewById<View>(R.id.group_free_match).findViewById<TextView>(R.id.times_free_num).text = number.toString()

                    // Sweeps the highlight from fully off the left edge (minus its own width) to
                    // the right edge of the card. With 10000 repeats of 1000 ms, it runs for
                    // roughly 10001 seconds.
                    groupFreeAnimator = ObjectAnimator.ofFloat(
                            requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.high_light),
                            "translationX",
                            -requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.high_light).width.toFloat(),
                            requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.card_layout).width.toFloat()).apply {
                        repeatCount = 10000
                        duration = 1000L
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }
                }
            }
        }
    }

    private fun updateUserInfo(age: Int?, sex: Int?, region: String?) {
        // Skips the update when the fragment is no longer attached to an activity.
        if (activity == null) {
            return
        }

        // 1 selects the male icon and 2 the female icon. Any other value, including null, shows
        // the unknown icon.
        when (sex) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.userSexIv).setImageResource(R.drawable.match_result_male)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.userSexIv).setImageResource(R.drawable.match_result_female)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.userSexIv).setImageResource(R.drawable.match_result_gender_unknow)
            }
        }

        // Age 22 and region "X" give "·22·X". A null age or region is printed by the string
        // template as "null".
        requireView().findViewById<TextView>(R.id.userInfoTv).text = "·$age·$region"
    }

    override fun onDestroyView() {
        // Everything is stopped before the view goes away, because the animators' listeners and
        // posted work call requireView.
        bgScrollAnimator?.cancel()
        entranceAnimator?.cancel()
        groupFreeAnimator?.cancel()
        matchSoundPool?.release()
        // Cleared after release so the released pool is never used again.
        matchSoundPool = null
        super.onDestroyView()
    }
}
