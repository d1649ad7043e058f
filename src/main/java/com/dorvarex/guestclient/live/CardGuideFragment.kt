/*
 * Runs a card-match guide animation. Two avatars and a Lottie view slide down, while a center
 * panel fades out and then returns, and the outcome is published to an activity-scoped
 * LiveCardViewModel. The intro and waiting AnimatorSets start together. When the intro ends, it
 * starts two looping heart Lottie animations 1500 ms apart; when the waiting set ends, it shows
 * the waiting text and starts the match set, whose end sets likeResult to true. The sets and the
 * delayed timer are kept in fields so onDestroyView can strip their listeners and stop them, and
 * onHiddenChanged pauses and resumes the hearts.
 */
package com.dorvarex.guestclient.live

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.callme.framework.widget.GradientTextView
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

class CardGuideFragment : BaseImmersionFragment() {

    /**
     * Each set is kept so onDestroyView can detach its listeners and cancel it; matchAnimator is
     * started from the waiting set's end listener, not directly.
     */
    private var introAnimator: AnimatorSet? = null
    private var waitingAnimator: AnimatorSet? = null
    private var matchAnimator: AnimatorSet? = null
    /**
     * Handle for the delayed start of the second heart animation; disposing it before the 1500 ms
     * pass stops that Runnable from running.
     */
    private var loadingTimer: Disposable? = null

    /**
     * Vertical travel, in pixels, of the intro slide and the center panel's move; it is converted
     * once, when the fragment is constructed.
     */
    private val offsetDistance = SizeUtils.dp2px(73f).toFloat()
    private val smallOffset = SizeUtils.dp2px(30f)
    private val largeOffset = SizeUtils.dp2px(70f)
    /**
     * Milliseconds. Durations derived from it use Long integer division, so with a value of 1 both
     * 1 * 2 / 3 and 1 * 1 / 3 give 0, and the center fade-out gets zero length.
     */
    private var animDuration = 1L
    /**
     * Scoped to the host activity, so other fragments of that activity get the same instance and
     * see likeResult. The !! throws if the fragment has no activity on first read, and the only
     * read is in the match set's end listener.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(LiveCardViewModel::class.java) }


//将沉浸式视图id传入
    override fun initImmersionBar() {
        // Uses contentView as ImmersionBar's title bar so it is offset below the status bar; the
        // safe call passes null if the view does not exist yet.
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(view?.findViewById<ConstraintLayout>(ResourceIds.IdRes2.contentView)).init()
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = inflater.inflate(ResourceIds.LayoutRes.fragment_card_guide, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews puts the placeholder image on both avatars first, and loadMyAvatar then
        // replaces the user's own avatar only when user info is available.
        initViews()
        loadMyAvatar()
    }

    private fun initViews() {
        requireView().findViewById<BorderSquareImageView>(ResourceIds.IdRes2.bsi_anchor).getMainImageView()
            ?.setImageResource(ResourceIds.DrawableRes.match_user_info_female)
        requireView().findViewById<BorderSquareImageView>(ResourceIds.IdRes2.bsi_my).getMainImageView()
            ?.setImageResource(ResourceIds.DrawableRes.match_user_info_female)
        startIntroAnimations()
        // The start button stays hidden for the whole guide; nothing in this fragment shows it
        // again.
        requireView().findViewById<GradientTextView>(ResourceIds.IdRes2.tv_start_match).visibility =
            View.GONE
    }

    private fun loadMyAvatar() {
        // The service and its result may both be null, and in that case the female placeholder set
        // in initViews stays on the user's own avatar.
        val userInfo = ServiceAxis.INSTANCE.getService(IUserInfoService::class.java)?.getMyUserInfo()
        if (userInfo != null) {
            GlideUtils.loadWithPlaceholder(
                requireView().findViewById<BorderSquareImageView>(ResourceIds.IdRes2.bsi_my)
                    .getMainImageView(),
                userInfo.avatar,
                ResourceIds.DrawableRes.default_male_icon
            )
        }
    }

    private fun startIntroAnimations() {
        // Stops any running playback and parks the static Lottie view on frame 1 before it slides
        // down with the avatars.
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.lottie_view)
            ?.cancelAnimation()
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.lottie_view)
            ?.setFrame(1)

        // All three intro animators move by the same offsetDistance; the intro set below overrides
        // their durations with animDuration.
        val anchorIntro = ObjectAnimator.ofFloat(
            requireView().findViewById<BorderSquareImageView>(ResourceIds.IdRes2.bsi_anchor),
            "translationY",
            0f,
            offsetDistance
        )
        val myIntro = ObjectAnimator.ofFloat(
            requireView().findViewById<BorderSquareImageView>(ResourceIds.IdRes2.bsi_my),
            "translationY",
            0f,
            offsetDistance
        )
        val lottieIntro = ObjectAnimator.ofFloat(
            requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.lottie_view),
            "translationY",
            0f,
            offsetDistance
        )
        // check. whether match.
        val checkMySelfFadeOut = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(ResourceIds.IdRes2.cl_center),
            "alpha",
            1f,
            0f
        ).also {
            // This value is overwritten by the later assignment to checkMySelfFadeOut.duration
            // before the set starts.
            it.duration = animDuration * 2 / 3
        }
        val checkMySelfMoveUp = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(ResourceIds.IdRes2.cl_center),
            "translationY",
            0f,
            offsetDistance
        )

        //match.
        val animFadeIn = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(ResourceIds.IdRes2.cl_center),
            "alpha",
            0f,
            1f
        )
        checkMySelfFadeOut.duration = animDuration * 1 / 3
        // Begins at a third of offsetDistance, not where checkMySelfMoveUp left the panel, and
        // eases to 0; for example, an offsetDistance of 219 px starts it at 73 px.
        val animMoveBackToCenter = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(ResourceIds.IdRes2.cl_center),
            "translationY",
            offsetDistance / 3,
            0f
        )

        val intro = AnimatorSet().also {
            it.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    startLoading()
                }
            })
            // AnimatorSet.setDuration pushes this value onto every child, so all three slides last
            // animDuration.
            it.duration = animDuration
            it.interpolator = DecelerateInterpolator()
            it.playTogether(anchorIntro, myIntro, lottieIntro)
        }
        introAnimator = intro

        // Neither this set nor the match set has a duration set, so their children keep their own:
        // zero for the fade-out and the ObjectAnimator default of 300 ms for the others.
        val whether = AnimatorSet()
            .also {
                it.addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        requireView().findViewById<TextView>(ResourceIds.IdRes2.tv_waiting).visibility =
                            View.VISIBLE
                        // matchAnimator is assigned below, before either set is started, so it is
                        // non-null when this listener runs.
                        matchAnimator?.start()
                    }
                })
                it.playTogether(checkMySelfFadeOut, checkMySelfMoveUp)
            }
        waitingAnimator = whether

        val match = AnimatorSet()
            .also {
                it.addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // LiveData.setValue must run on the main thread; it does here, because the
                        // sets are started from onViewCreated.
                        viewModel.likeResult.value = true
                    }
                })
                it.playTogether(animFadeIn, animMoveBackToCenter)
            }
        matchAnimator = match

        // Both sets start at once: the hearts begin when the intro ends, while the match set waits
        // for the waiting set to end.
        introAnimator?.start()
        waitingAnimator?.start()


    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // view may be null when visibility changes without a view, hence the safe calls; only the
        // two heart views are paused, not the AnimatorSets.
        if (hidden) {
            view?.findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view)
                ?.pauseAnimation()
            view?.findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1)
                ?.pauseAnimation()
        } else {
            view?.findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view)
                ?.resumeAnimation()
            view?.findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1)
                ?.resumeAnimation()
        }
    }

    private fun startLoading() {
        // The static Lottie view is stopped before the two looping heart views take over.
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.lottie_view)
            ?.cancelAnimation()

        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view).visibility =
            View.VISIBLE
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view)
            .setImageAssetsFolder("heartAnim/anim2/images/")
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view)
            .setAnimation("heartAnim/anim2/anim2.json")
        // Repeats 10000000 times, so the heart keeps looping until it is paused in onHiddenChanged
        // or cancelled in onDestroyView.
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view).repeatCount =
            10000000
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view).playAnimation()

        // Start the second heart animation a little later so the two are offset
        loadingTimer = AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
            override fun run() {
                // Returns early when the fragment is detached or no longer added, so requireView
                // is not reached after the fragment has left.
                if (isDetached || !isAdded) return
                requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1).visibility =
                    View.VISIBLE
                requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1)
                    .setImageAssetsFolder("heartAnim/anim2/images/")
                requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1)
                    .setAnimation("heartAnim/anim2/anim2.json")
                requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1).repeatCount =
                    10000000
                requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1).playAnimation()
            }
        }, 1500L, TimeUnit.MILLISECONDS)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before cancel(), so the end listeners above do not run here;
        // loadingTimer is disposed last.
        introAnimator?.removeAllListeners()
        waitingAnimator?.removeAllListeners()
        matchAnimator?.removeAllListeners()
        // Because the listeners are already gone, these cancels do not trigger startLoading, the
        // match start or the likeResult update during teardown.
        introAnimator?.cancel()
        waitingAnimator?.cancel()
        matchAnimator?.cancel()
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.lottie_view)
            ?.cancelAnimation()
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view)
            ?.cancelAnimation()
        requireView().findViewById<LottieAnimationView>(ResourceIds.IdRes2.loading_lottie_view_1)
            ?.cancelAnimation()
        loadingTimer?.dispose()
    }

    companion object
}
