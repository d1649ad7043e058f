/*
 * Shows two stream-light banner slots and gift-icon animations over the hosting activity, driven
 * by LiveData from StreamLightViewModel. onViewCreated binds the views first, then subscribes.
 * Entry events fill slot 1 or 2 and mark it active, combo events go to a slot by type, and
 * broadcast events fly a gift icon to whichever view is tagged with the receiver uid. When a slot
 * starts hiding, its icon flies from the slot to the receiver. When it finishes hiding, the slot
 * is marked inactive, and the fragment removes itself once neither slot is active. animateBomb
 * throws copies of an icon along random quadratic curves inside bombContainer, so bindViews must
 * have run first.
 */
package com.selnovel.live.gift.streamlight.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.streamlight.widget.StreamLightItemView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.LayoutDirectionUtils
import java.util.Random
import tv.athena.util.common.SizeUtils
import tv.athena.util.common.ScreenUtils

abstract class StreamLightFragment : Fragment() {
    open var viewModel: StreamLightViewModel? = null
    private val cache = HashMap<Any, Any>()

    /**
     * Picks the landscape layout in onCreateView, and the screen width instead of the height as
     * the margin base in updateLayoutMargin.
     */
    private var landscape: Boolean = false
    var firstView: StreamLightItemView? = null
        private set
    var secondView: StreamLightItemView? = null
        private set
    var bombContainer: RelativeLayout? = null
        private set
    open var spacing = BasicConfig.priority
    /**
     * Set true when an entry event fills the slot and false when that slot finishes hiding;
     * tryRemoveSelf reads both flags.
     */
    var firstActive = false
    var secondActive = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = if (!landscape) {
            inflater.inflate(GiftResources.Layouts.layout_stream_light_component_por, null, false)
        } else {
            inflater.inflate(GiftResources.Layouts.layout_stream_light_component_land, null, false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        observeData()
    }

    open fun observeData() {
        // Scoped to this fragment, so the view model lives only as long as the fragment does.
        viewModel = ViewModelProviders.of(this)?.get(StreamLightViewModel::class.java)

        viewModel?.broadcastEvents?.observe(this, Observer {
            it?.let {
                // String.format turns a null prefix or icon into the text "null", so giftIcon is
                // never empty; with touchEnd false, no start view is needed and the icon plays
                // only its end animation at the receiver.
                val recveruid = it.getmBroInfo()?.recveruid
                val urlPrefix = it.getmBroInfo()?.giftInfo?.urlPrefix
                val staticIcon = it.getmBroInfo()?.giftInfo?.staticIcon
                val giftIcon = String.format("%s%s", urlPrefix, staticIcon)
                flyGiftIcon(null, recveruid, giftIcon, false)
            }
        })
        viewModel?.entryEvents?.observe(this, Observer {
            it?.let {
                // Positions other than 1 and 2 are ignored.
                when (it.pos) {
                    1 -> {
                        firstActive = true
                        firstView?.setStreamLightData(it)
                    }
                    2 -> {
                        secondActive = true
                        secondView?.setStreamLightData(it)
                    }
                }
            }
        })

        viewModel?.comboEvents?.observe(this, Observer {
            it?.let {
                // Only types 1 and 2 reach a slot; any other type is dropped.
                when (it.type) {
                    1 -> firstView?.setAction(it)
                    2 -> secondView?.setAction(it)
                }
            }
        })
    }

    /**
     * Both slots must be found before updateLayoutMargin runs, because it casts secondView's
     * layout params to a non-null ConstraintLayout type.
     */
    private fun bindViews(view: View?) {
        firstView = view?.findViewById(GiftResources.Ids.slv_1)
        secondView = view?.findViewById(GiftResources.Ids.slv_2)
        updateLayoutMargin()

        bombContainer = view?.findViewById(GiftResources.Ids.rl_bombs)
        firstView?.visibility = View.INVISIBLE
        secondView?.visibility = View.INVISIBLE

        firstView?.setHideListener(object : StreamLightItemView.OnHideListener {
            override fun onStreamHide() {
                // Reports slot 1 to the view model and clears its flag before tryRemoveSelf, so
                // the removal check sees the slot as inactive.
                viewModel?.onAnimationEnd(1, true)
                firstActive = false
                tryRemoveSelf()
                LogHelper.logError("StreamLightFragment", "hide 1")
            }

            override fun onStreamStartHide() {
                // The icon starts its flight from the slot's own gift icon, with touchEnd true, so
                // it travels along a curve before the end animation.
                viewModel?.resetItem(1)
                LogHelper.logError("StreamLightFragment", "start hide 1")
                val ivGiftIcon = firstView?.getIvGiftIcon()
                val recieveUid = firstView?.getRecieveUid()
                flyGiftIcon(ivGiftIcon, recieveUid, firstView?.getGiftUrl(), true)
            }
        })
        secondView?.setHideListener(object : StreamLightItemView.OnHideListener {
            override fun onStreamHide() {
                viewModel?.onAnimationEnd(2, true)
                secondActive = false
                tryRemoveSelf()
                LogHelper.logError("StreamLightFragment", "hide 2")
            }

            override fun onStreamStartHide() {
                viewModel?.resetItem(2)
                LogHelper.logError("StreamLightFragment", "start hide 2")
                val ivGiftIcon = secondView?.getIvGiftIcon()
                val recieveUid = secondView?.getRecieveUid()
                flyGiftIcon(ivGiftIcon, recieveUid, secondView?.getGiftUrl(), true)
            }
        })
    }

    /**
     * Does nothing while either slot is active or the fragment is detached, when fragmentManager
     * is null; commitNowAllowingStateLoss removes the fragment at once, even after the state has
     * been saved.
     */
    private fun tryRemoveSelf() {
        if (!firstActive && !secondActive) {
            fragmentManager?.beginTransaction()?.remove(this)
                    ?.commitNowAllowingStateLoss()
        }
    }

    /**
     * Lifts the second slot to 40% of the screen size; for example, a 2000 px tall portrait screen
     * gives an 800 px bottom margin.
     */
    private fun updateLayoutMargin() {
        val bottomMargin = if (landscape) {
            ScreenUtils.getScreenWidth() * 0.4
        } else {
            ScreenUtils.getScreenHeight() * 0.4
        }

        (secondView?.layoutParams as ConstraintLayout.LayoutParams).let {
            it.bottomMargin = bottomMargin.toInt()
            secondView?.layoutParams = it
        }
    }


    companion object {
        /**
         * Public entry that lets BombLayoutListener reach the private animateBomb.
         */
        fun startBomb(fragment: StreamLightFragment, ivGiftIcon: ImageView?, w: Int, h: Int, toLeft: Boolean, duration: Long) {
            fragment.animateBomb(ivGiftIcon, w, h, toLeft, duration)
        }
    }

    /**
     * Returns a value from min up to the upper bound. nextInt(upper) gives 0 to upper-1, the
     * modulo by upper-min+1 caps it at upper-min, and adding min shifts it back. For example, min
     * 100 and max 300 give 0–299 mod 201, which is 0–200, so the result is 100–300. With min 0 and
     * max 300 the result is 0–299. If upper is zero or less, nextInt throws, and the catch returns
     * 0.
     */
    private fun randomInRange(min: Int, max: Int): Int {
        return try {
            val random = Random()
            // an inverted range falls back to an upper bound 50dp above min
            val upper = if (max < min) {
                SizeUtils.dp2px(50.0f) + min
            } else {
                max
            }
            val moldRandom = random.nextInt(upper) % (upper - min + 1)
            min + moldRandom
        } catch (e: Exception) {
            LogHelper.logWithThrowable("StreamLightFragment", "getRandom error,min:$min,max:$max", e)
            0
        }
    }

    private fun animateBomb(ivGiftIcon: ImageView?, w: Int, h: Int, toLeft: Boolean, duration: Long) {
        // Nothing happens if there is no icon or the fragment has no context; the copy shares the
        // icon's drawable.
        ivGiftIcon?.let {
            val context = context
            if (context == null) {
                LogHelper.logError("StreamLightFragment", "bombGift fail context==null")
                return
            }
            val bombGift = ImageView(context)
            bombGift.setImageDrawable(ivGiftIcon.drawable)

            val location = intArrayOf(0, 0)
            bombContainer?.getLocationInWindow(location)
            val pos = intArrayOf(0, 0)
            ivGiftIcon.getLocationInWindow(pos)

            // Both positions are window coordinates, so subtracting the container's offset places
            // the start in the container's own coordinates.
            val startX = if (LayoutDirectionUtils.isRtl()) {
                pos[0] - location[0] - bombGift.width / 2
            } else {
                pos[0] - location[0] + bombGift.width / 2
            }
            val startY: Int = pos[1] - location[1] + bombGift.height / 2

            // Room on the smaller-x side of the start, keeping a 50 dp margin; it is the upper
            // bound for offsets toward smaller x.
            val minDistance = SizeUtils.dp2px(50.0f)
            val minXOnMiddle = startX - minDistance
            // Room from the start to the screen width, less the same 50-unit margin. Like minXOnMiddle, it
            // goes to zero or below near that edge, and randomInRange then falls back to its own
            // upper bound.
            val maxDistance = ScreenUtils.getScreenWidth() - startX - minDistance

            // horizontal offset of the curve's control point from the start
            val next: Int
            val middleX: Int
            // In LTR, toLeft moves the control point toward larger x, bounded by maxDistance;
            // otherwise it moves toward smaller x, bounded by minXOnMiddle. RTL flips the sign.
            // For example, with LTR, startX 300, a 1080 px screen and 50 dp equal to 150 px,
            // maxDistance is 630, so middleX falls from 300 to 929.
            if (LayoutDirectionUtils.isRtl()) {
                if (toLeft) {
                    next = randomInRange(0, maxDistance)
                    middleX = startX - next
                } else {
                    next = randomInRange(0, minXOnMiddle)
                    middleX = startX + next
                }
            } else if (toLeft) {
                next = randomInRange(0, maxDistance)
                middleX = startX + next
            } else {
                next = randomInRange(0, minXOnMiddle)
                middleX = startX - next
            }

            // The end x lies beyond middleX in the same direction, by at least next. For example,
            // middleX 500, next 200 and a draw of 400 from randomInRange(200, 630) give randomX
            // 900.
            val randomX = if (LayoutDirectionUtils.isRtl()) {
                if (toLeft) middleX - randomInRange(next, maxDistance) else randomInRange(next, minXOnMiddle) + middleX
            } else {
                if (toLeft) randomInRange(next, maxDistance) + middleX else middleX - randomInRange(next, minXOnMiddle)
            }
            // The end lies 10 dp below the screen height, so the copy leaves past the bottom edge.
            val end = intArrayOf(randomX, ScreenUtils.getScreenHeight() + SizeUtils.dp2px(10f))
            val toX = end[0] - location[0]
            val toY = end[1] - location[1]
            // The control point sits 200 dp above the container's top, so the curve rises before
            // it falls.
            val toCurveHeight = -SizeUtils.dp2px(200f)
            val path = Path().apply {
                moveTo(startX.toFloat(), startY.toFloat())
                quadTo(middleX.toFloat(), toCurveHeight.toFloat(), toX.toFloat(), toY.toFloat())
            }
            LogHelper.logError("StreamLightFragment", "path,startX:$startX," +
                    "startY:$startY,middleX:$middleX,middleY:$toCurveHeight,toX:$toX,toY:$toY")

            val pathMeasure = PathMeasure(path, false)
            // Animating the distance along the path linearly keeps the speed constant along the
            // curve, whatever its shape.
            val valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.length)
                    .apply {
                        this.duration = duration
                        interpolator = LinearInterpolator()
                        addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                            override fun onAnimationUpdate(animation: ValueAnimator?) {
                                // With progress p equal to value divided by length, alpha fades as
                                // 1-p, rotation turns p·360 degrees (negated when toLeft is
                                // false), and the size shrinks from w by h toward a 20 dp floor.
                                // For example, at w of 48 dp the width is 24 dp at p 0.5 and hits
                                // the floor near p 0.58.
                                val evaluatedValue = animation?.animatedValue as Float
                                val pos = floatArrayOf(0.0f, 0.0f)
                                pathMeasure.getPosTan(evaluatedValue, pos, null)
                                bombGift.x = pos[0]
                                bombGift.y = pos[1]
                                bombGift.alpha = 1 - evaluatedValue / pathMeasure.length
                                val degree = evaluatedValue / pathMeasure.length * 360
                                bombGift.rotation = if (toLeft) {
                                    degree
                                } else {
                                    -degree
                                }
                                val minWidth = SizeUtils.dp2px(20.0f).toFloat()
                                val newWidth = w * (1 - evaluatedValue / pathMeasure.length)
                                val newHeight = h * (1 - evaluatedValue / pathMeasure.length)
                                val width = if (newWidth < minWidth) {
                                    minWidth
                                } else {
                                    newWidth
                                }
                                val height = if (newHeight < minWidth) minWidth else newHeight
                                // Fresh layout params on every frame make the container lay out
                                // the copy again at its new size.
                                val layoutParams = RelativeLayout.LayoutParams(width.toInt(), height.toInt())
                                bombGift.layoutParams = layoutParams
                            }
                        })
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                bombContainer?.removeView(bombGift)
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            // The copy joins the container only when the animation starts, at the
                            // full w by h, and is removed from it when the animation ends.
                            override fun onAnimationStart(animation: Animator?) {
                                val layoutParams = RelativeLayout.LayoutParams(w, h)
                                bombContainer?.addView(bombGift, layoutParams)
                            }
                        })
                    }
            valueAnimator.start()
        }
    }

    /**
     * Detaching the hide listeners stops slot callbacks from reaching this fragment after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        firstView?.setHideListener(null)
        secondView?.setHideListener(null)
    }

    /**
     * Looks up the receiver by tag across the whole activity window, and does nothing if no view
     * carries that tag or the URL is empty.
     */
    fun flyGiftIcon(ivGiftIcon: ImageView?, recieveUid: Long?, giftUrl: String?, touchEnd: Boolean) {
        val decorView = activity?.window?.decorView
        val findViewWithTag = decorView?.findViewWithTag<View>(recieveUid)
        if (findViewWithTag != null && !TextUtils.isEmpty(giftUrl)) {
            val pos = IntArray(2)
            val endSize = SizeUtils.dp2px(48f)
            findViewWithTag.getLocationInWindow(pos)
            // Centers a 48 dp square on the target, and both offsets use the target's width; for
            // example, an 80 dp wide target gives a 16 dp offset on each axis.
            val endPoint = Point(pos[0] + (findViewWithTag.width - endSize) / 2, pos[1] + (findViewWithTag.width - endSize) / 2)
            val iv = ImageView(context)
            GlideUtils.loadWithPlaceholder(iv, giftUrl!!, GiftResources.Drawables.default_img_avatar_bg)
            iv.scaleType = ImageView.ScaleType.MATRIX
            // The icon is added to the window's decor view, so it can move freely over any layout
            // in the activity.
            val targetParent = activity?.window?.decorView as ViewGroup
            targetParent.addView(iv, ViewGroup.MarginLayoutParams(endSize, endSize)
                    .apply {
                        leftMargin = endPoint.x
                        topMargin = endPoint.y
                    })
            if (touchEnd) {
                val startLoc = IntArray(2)
                ivGiftIcon?.getLocationInWindow(startLoc)
                val startPoint = Point(startLoc[0], startLoc[1])
                // The control point lies midway between start and end in x, and 48 dp above the
                // start in y, which gives a short arc.
                val middle = Point((startPoint.x + endPoint.x) / 2, -endSize + startPoint.y)
                ValueAnimator.ofObject(BezierEvaluator(middle), startPoint, endPoint)
                        .apply {
                            duration = 500
                            start()
                            addUpdateListener {
                                val point = it.animatedValue as Point
                                iv.x = point.x.toFloat()
                                iv.y = point.y.toFloat()
                            }
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    playIconEndAnimation(targetParent, iv, endPoint)
                                }
                            })
                        }
            } else {
                playIconEndAnimation(targetParent, iv, endPoint)
            }
        }
    }

    /**
     * Wobbles the view from 12 to -12 to 0 degrees in 400 ms, plays that twice, then shrinks it to
     * 20% over 300 ms, and removes the view from rootView when the set ends.
     */
    fun playIconEndAnimation(rootView: ViewGroup, animView: View, endPosition: Point) {
        val set = AnimatorSet()
        val rotateAnimation = ObjectAnimator.ofFloat(animView, "rotation", 12.0f, -12.0f, 0.0f)
        rotateAnimation.duration = 400L
        rotateAnimation.repeatCount = 1
        val last1 = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, 0.2f)
        val last2 = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, 0.2f)
        last1.duration = 300L
        last2.duration = 300L
        set.play(last1).with(last2).after(rotateAnimation)
        set.interpolator = LinearInterpolator()
        set.start()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                rootView.removeView(animView)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                animView.x = endPosition.x.toFloat()
                animView.y = endPosition.y.toFloat()
            }
        })
    }

    /**
     * Moves along a quadratic Bezier curve from start to end through one control point:
     * (1-t)²·start + 2t(1-t)·control + t²·end, truncated to whole pixels. For example, at t 0.5,
     * with x values 0, 100 and 200, the result is 0 + 50 + 50 = 100.
     */
    class BezierEvaluator(private val controllPoint: Point) : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            return evaluatePoint(fraction, startValue as Point, endValue as Point)
        }

        fun evaluatePoint(fraction: Float, startValue: Point, endValue: Point): Point {
            val x: Float = (1 - fraction) * (1 - fraction) * startValue.x + 2 * fraction * (1 - fraction) * controllPoint.x + fraction * fraction * endValue.x
            val y: Float = (1 - fraction) * (1 - fraction) * startValue.y + 2 * fraction * (1 - fraction) * controllPoint.y + fraction * fraction * endValue.y
            return Point(x.toInt(), y.toInt())
        }
    }

    open fun clearCache() {
        cache.clear()
    }

    /**
     * The cache is cleared along with the view, so it does not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
