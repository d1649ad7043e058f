/*
 * Plays queued room-entry effects in an SVGA view placed in a given container. showInContainer
 * gets the activity-scoped view model, registers a listener once, and mounts a single-loop
 * SVGAImageView tagged with this controller. When the view model pops an entry, playEnterEffect
 * closes the gate and parses the effect URL. SvgaParseCallback then fills the avatar and nickname
 * slots and starts the animation. Finishing, a parse error or an exception reopens the gate and
 * pops the next entry, so effects play one after another.
 */
package com.dorvarex.live2.anim.enteroom

import android.graphics.Color
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.live2.R
import com.dorvarex.live2.bean.MultiEnterEffectVO
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.net.URL
import tv.athena.live.utils.DensityUtils
import tv.athena.util.common.DisplayUtils

class EnterSvgaViewController {

    companion object {
        private val TAG = EnterSvgaViewController::class.java.simpleName
    }

    /**
     * Obtained in the activity's ViewModelProviders scope, so every controller in the same
     * activity shares one queue.
     */
    private var viewModel: EnterSvagViewModel? = null
    private var svgaView: SVGAImageView? = null

    fun showInContainer(activity: FragmentActivity, svgaViewContainerId: Int) {
        ensureViewModel(activity)

        svgaView = SVGAImageView(activity)
        // EnterSvgaHelper relies on this tag to recognise a view that a controller has already
        // mounted.
        svgaView?.setTag(this)
        // With one loop, onFinished fires after a single playthrough, and that callback drives the
        // next pop.
        svgaView?.setLoops(1)
        svgaView?.setCallback(object : SVGACallback {
            override fun onPause() {
                FrameworkLog.LogHelper.logError(TAG, "onPause")
            }

            override fun onRepeat() {
                FrameworkLog.LogHelper.logError(TAG, "onRepeat")
            }

            override fun onStep(frame: Int, percentage: Double) {
                FrameworkLog.LogHelper.logWarning(TAG, "onStep frame = $frame,percent = $percentage")
            }

            override fun onFinished() {
                FrameworkLog.LogHelper.logError(TAG, "onFinished")
                viewModel?.setCanShowNext(true)
                viewModel?.popBigGiftQueue()
            }
        })
        var svgaGiftContainer = activity.findViewById<View>(svgaViewContainerId)
        if (svgaGiftContainer is ViewGroup) {
            // Clearing first leaves this view as the container's only child, the one
            // EnterSvgaHelper inspects.
            svgaGiftContainer.removeAllViews()
            svgaGiftContainer.addView(svgaView)
        }

        if (svgaGiftContainer is FrameLayout) {
            // A view added to a FrameLayout carries FrameLayout.LayoutParams, so the cast fits,
            // and the params are edited in place.
            var layoutParams = svgaView?.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = DensityUtils.dpToPx(250f)
            layoutParams.height = DensityUtils.dpToPx(62f)
            layoutParams.gravity = Gravity.TOP
            // Top margin is 50 dp plus the status bar height plus 4/9 of the screen width,
            // doubled. With integer division, a 1080 px screen gives 1080*4/9*2 = 960 px for the
            // last term.
            layoutParams.topMargin = DensityUtils.dpToPx(2 * 25f) + ScreenUtil.getStatusBarHeight() + DisplayUtils.getScreenWidth() * 4 / 9 * 2
        }

    }

    private fun playEnterEffect(activity: FragmentActivity, vo: MultiEnterEffectVO) {
        val svga = vo.privilegeVo?.getEnterRoomEffect()

        FrameworkLog.LogHelper.logError(TAG, "showBigGiftAnimator,svga:${svga}")
        try {
            // A null effect URL skips playback and leaves the gate as it was.
            if (svga != null) {
                // 播放期间暂停出队，结束或失败后再放开
                viewModel?.setCanShowNext(false)
                val parser = SVGAParser(activity)
                // The callback holds this controller weakly, so a pending parse does not keep the
                // controller alive.
                parser.parse(URL(svga), SvgaParseCallback(this,vo))
            }
        } catch (e: Exception) {
            // A bad URL or parser failure reopens the gate and pops the next queued effect.
            FrameworkLog.LogHelper.logWithThrowable(TAG, "error", e)
            viewModel?.setCanShowNext(true)
            viewModel?.popBigGiftQueue()
        }

    }

    /**
     * Resolves the controller only when the parse reports back, and does nothing if the controller
     * has already been collected.
     */
    private class SvgaParseCallback : SVGAParser.ParseCompletion {

        private val controllerRef: WeakReference<EnterSvgaViewController>

        private val enterInfo: MultiEnterEffectVO

        constructor(svgaGiftView: EnterSvgaViewController, userInfoVo: MultiEnterEffectVO) {
            controllerRef = WeakReference(svgaGiftView)
            enterInfo = userInfoVo
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            var controller = controllerRef.get()
            if (controller != null) {
                val dynamicItem = SVGADynamicEntity()
                // The avatar goes into the "header" image slot and the nickname line into the
                // "text" slot of the parsed SVGA. A null avatar is passed as an empty string.
                dynamicItem.setDynamicImage(enterInfo.avatar ?: "", "header")
                val textPaint = TextPaint()
                textPaint.setColor(Color.WHITE)
                textPaint.setTextSize(28f)
                // If the view or its context is gone, the text falls back to an empty string.
                val nickName = "${controller.svgaView?.context?.getString(R.string.enter_room_anim_text, enterInfo.nickname)
                        ?: ""}"
                dynamicItem.setDynamicText(nickName, textPaint, "text")
                val drawable = SVGADrawable(videoItem, dynamicItem)
                controller.svgaView?.setImageDrawable(drawable)
                // Playback ends through the single-loop onFinished callback set in
                // showInContainer, which reopens the gate.
                controller.svgaView?.startAnimation()

                FrameworkLog.LogHelper.logError(TAG, "show svga")

            }
        }

        override fun onError() {
            var controller = controllerRef.get()
            if (controller != null) {
                FrameworkLog.LogHelper.logError(TAG, "parse svga error")
                // The gate is reopened and the next queued effect is popped right away.
                controller.viewModel?.setCanShowNext(true)
                controller.viewModel?.popBigGiftQueue()
            }
        }

    }

    private fun ensureViewModel(activity: FragmentActivity) {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(activity).get(EnterSvagViewModel::class.java)
            // Runs only on the first call, while viewModel is still null. The listener captures
            // this activity and forwards only MultiEnterEffectVO payloads to playback.
            viewModel!!.addListener { svga ->
                val userInfoVo = svga.data
                when (userInfoVo) {
                    is MultiEnterEffectVO -> {
                        playEnterEffect(activity, userInfoVo)
                    }
                }
            }
        }
    }

}
