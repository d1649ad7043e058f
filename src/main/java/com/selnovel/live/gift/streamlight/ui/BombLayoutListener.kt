/*
 * Runs once after the bomb avatar has been laid out, then removes itself so later layout passes do
 * not repeat the effect. It pulses the avatar to 1.5 times its size and back over 300 ms, and
 * clears the fragment's bomb container. It then hands the gift icon to
 * StreamLightFragment.startBomb five times: three copies with toLeft true and two with it false,
 * sized 40 to 48 dp and lasting 1 to 2.5 seconds.
 */
package com.selnovel.live.gift.streamlight.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.ViewTreeObserver
import android.widget.ImageView
import tv.athena.util.common.SizeUtils

class BombLayoutListener(private val bombAvatar: ImageView, private val fragment: StreamLightFragment,
                         private val ivGiftIcon: ImageView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        bombAvatar.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val animatorSet = AnimatorSet()
        val last1 = ObjectAnimator.ofFloat(bombAvatar, "scaleX", 1.0f, 1.5f, 1.0f)
        val last2 = ObjectAnimator.ofFloat(bombAvatar, "scaleY", 1.0f, 1.5f, 1.0f)
        animatorSet.play(last1)?.with(last2)
        animatorSet.duration = 300L
        animatorSet.start()

        // Any copies still in the container are dropped before the new five are added.
        fragment.bombContainer?.removeAllViews()
        StreamLightFragment.startBomb(fragment, ivGiftIcon, SizeUtils.dp2px(48.0f), SizeUtils.dp2px(48.0f), true, 1000L)
        StreamLightFragment.startBomb(fragment, ivGiftIcon, SizeUtils.dp2px(46.0f), SizeUtils.dp2px(46.0f), true, 2000L)
        StreamLightFragment.startBomb(fragment, ivGiftIcon, SizeUtils.dp2px(40.0f), SizeUtils.dp2px(40.0f), true, 2500L)
        StreamLightFragment.startBomb(fragment, ivGiftIcon, SizeUtils.dp2px(48.0f), SizeUtils.dp2px(48.0f), false, 1000L)
        StreamLightFragment.startBomb(fragment, ivGiftIcon, SizeUtils.dp2px(45.0f), SizeUtils.dp2px(45.0f), false, 2000L)
    }
}
