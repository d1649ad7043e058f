/*
 * Plays a gift entrance animation described by a GiftEntranceInfo. showAnimator calls
 * setLoading(false) on the view model, starts decoding the SVGA at svgaUrl, and passes the info to
 * a SvgaParseListener. When decoding completes, the listener sizes animationView, builds the
 * username text and avatar image with createEntranceDrawable, wraps both in an SVGADrawable and
 * starts playback. A parse error or a thrown exception calls setLoading(true) again.
 * PlaybackCallback.onFinished also calls setLoading(true) and then release. SVGAGiftViewLambda
 * passes events whose data is a GiftEntranceInfo to showAnimator and ignores all other payloads.
 */
package com.selnovel.live.gift.svgagift

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.LayoutDirectionUtils
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.framework.util.ViewSpacingUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import tv.athena.util.AppInfo
import tv.athena.util.FP
import java.lang.ref.WeakReference
import java.net.URL

/**
 * @Title: SVGAGiftView
 * @Package com.selnovel.live.gift.svgagift
 * 显示入场动效
 */
class SVGAGiftView(viewModel: SVGAGiftViewModel?, animationView: SVGAImageView?) {
    companion object {
        private class SvgaParseListener(svgaGiftView: SVGAGiftView, private val entranceInfo: GiftEntranceInfo) :
            SVGAParser.ParseCompletion {
            /**
             * Holds the view only weakly, so a decode still in progress does not keep it alive; if
             * the view has been collected, both callbacks do nothing.
             */
            private val viewRef = WeakReference(svgaGiftView)

            override fun onComplete(videoItem: SVGAVideoEntity) {
                viewRef.get()?.let { svgaGiftView ->
                    val viewBoxHeight = videoItem.movieItem?.params?.viewBoxHeight ?: 0f
                    if (viewBoxHeight > 0f) {
                        val width = ScreenUtil.scaleToShortSide(0.7f)
                        // Height follows the viewBox aspect ratio: with a 1080px short side, width
                        // is 756; a 750x300 viewBox gives 300 / 750 * 756 = 302.4, which is
                        // truncated to 302.
                        val height = videoItem.movieItem?.params?.viewBoxHeight!! / videoItem.movieItem?.params?.viewBoxWidth!! * width
                        ViewSpacingUtils.setSpacing(
                            svgaGiftView.animationView,
                            width,
                            height.toInt()
                        )
                    }
                    // createEntranceDrawable as written always returns an entity, so playback
                    // starts whenever the view is still alive.
                    svgaGiftView.createEntranceDrawable(entranceInfo)?.let { drawable ->
                        val dialog = SVGADrawable(videoItem, drawable)
                        svgaGiftView.animationView?.let {
                            it.setImageDrawable(dialog)
                            it.startAnimation()
                        }
                    }
                }
            }

            override fun onError() {
                viewRef.get()?.let { svgaGiftView ->
                    LogHelper.logError("SVGAVipView", "parse svga error")
                    // Calls setLoading(true) again, undoing the setLoading(false) from
                    // showAnimator when decoding fails.
                    svgaGiftView.viewModel?.setLoading(true)
                }
            }

        }
    }

    private var viewModel: SVGAGiftViewModel? = viewModel
    private var animationView: SVGAImageView? = animationView


    /**
     * Fills the "username" text slot and the "toux" image slot; those keys must match the layer
     * names in the SVGA file for the content to appear.
     */
    private fun createEntranceDrawable(it: GiftEntranceInfo): SVGADynamicEntity? {
//        收到用户昵称
        val dynamicEntity = SVGADynamicEntity()

        val textPaint = TextPaint()
        textPaint.textSize = 16f // Text Size
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.typeface = Typeface.DEFAULT_BOLD
        try {
            // Falls back to a fixed colour when nameColor cannot be parsed; an unset nameColor
            // throws here too and is caught by the same catch.
            textPaint.color = Color.parseColor(it.nameColor)
        } catch (e: Exception) {
            textPaint.color = Color.parseColor("#FEC4B2")
        } // Text Color

//        如果名字超过8个字, 则截取名字并加上省略号
        val name = if (it.username.length > 8) {
            it.username.substring(0, 8) + "..."
        } else {
            it.username
        }
        val staticLayout = StaticLayout(
            name,
            0,
            name.length,
            textPaint,
            0,
            Layout.Alignment.ALIGN_NORMAL,
            1f, 0f, false
        )
        dynamicEntity.setDynamicText(staticLayout, "username")

        val alignment = if (LayoutDirectionUtils.isRtl()) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL

//    收到头像
        val bitmap = BitmapFactory.decodeResource(AppInfo.get().resources, R.drawable.default_img_avatar_bg)
        // An empty avatarUrl uses the bundled default bitmap; otherwise the URL is given to the
        // SVGA library to load.
        if(FP.isEmpty(it.avatarUrl)){
            dynamicEntity.setDynamicImage(bitmap, "toux");
        }else{
            dynamicEntity.setDynamicImage(it.avatarUrl, "toux");
        }

        return dynamicEntity
    }

    private fun showAnimator(context: Context, it: GiftEntranceInfo) {
        it.let {svgaInfo ->
            val svga =  svgaInfo.svgaUrl
            LogHelper.logError("SVGAVipView",  "showAnimator,svga:" + svga)
            svga?.let {
                try {
                    // setLoading(false) runs before decoding starts; each failure path below sets
                    // it back to true.
                    viewModel?.setLoading(false)
                    val parser = SVGAParser(context)
                    // A malformed URL throws here and is handled by the catch, which calls
                    // setLoading(true).
                    parser.decodeFromURL(URL(it), SvgaParseListener(this, svgaInfo))
                } catch (e: Exception) {
                    LogHelper.logWithThrowable("SVGAVipView", "error", e)
                    viewModel?.setLoading(true)
                }
            }
        }

    }

    /**
     * Event handler object that keeps the view and context it needs to call showAnimator.
     */
    private class SVGAGiftViewLambda(private val view: SVGAGiftView, private val context: Context) : (Event<Any>) -> Unit {
        override fun invoke(it: Event<Any>) {
            when (it.data) {
                is GiftEntranceInfo -> {
                    view.showAnimator(context, it.data)
                }
                else -> {}
            }
        }

    }

    /**
     * Only onFinished acts on the view model; the other callbacks just log or do nothing.
     */
    class PlaybackCallback(private val view: SVGAGiftView) : SVGACallback {
        override fun onPause() {
            LogHelper.logError("SVGAVipView", "onPause")

        }

        override fun onFinished() {
            LogHelper.logError("SVGAVipView", "onFinished")
            view.viewModel?.setLoading(true)
            // release runs after setLoading(true), so the loading flag is set before the view
            // model is released.
            view.viewModel?.release()
        }

        override fun onRepeat() {
            LogHelper.logError("SVGAVipView", "onRepeat")

        }

        override fun onStep(frame: Int, percentage: Double) {

        }
    }

}
