/*
 * Shows one marquee cell: an edge image, plus a result SVGA animation decoded from an assets path.
 * The path must be set through setGameResultSvga before playSvga runs. playSvga decodes the
 * animation and plays it over the cell. Three seconds after decoding it rewinds and hides the
 * animation, shows the edge image again and calls svgaEnd on the caller's callback.
 */
package com.dorvarex.callme.game.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.game.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 *    marquee 中的单个View
 */
class MarqueeItemView : ConstraintLayout {

    /**
     * Assets path read by playSvga; it stays null until setGameResultSvga runs, and playSvga
     * throws on a null path because of the non-null assertion.
     */
    var svgaPath: String? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Every lookup below depends on this inflated layout; if a view id is missing, the safe
        // calls simply skip that step.
        inflate(context, R.layout.marquee_edge_layout, this)
    }

    fun setImageDrawable(drawable: Drawable) {
        findViewById<ImageView>(R.id.marquee_edge_img)?.setImageDrawable(drawable)
    }

    /**
     * The three-second timer starts when decoding completes, not when the animation finishes, so a
     * longer animation is cut off at that point.
     */
    fun playSvga(iSvgaCallback: ISvgaCallback) {
        val parser = SVGAParser(context)
        parser.decodeFromAssets(svgaPath!!, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                FrameworkLog.logWarning(TAG,"svgaParser 加载完成，开始播放结果动画")
                findViewById<SVGAImageView>(R.id.marquee_result_anim)?.visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.marquee_result_anim)?.setVideoItem(videoItem)
                findViewById<SVGAImageView>(R.id.marquee_result_anim)?.startAnimation()
                // 3 秒后在主线程收起结果动画
                AndroidSchedulers.mainThread().scheduleDirect({
                    // Rewinding first leaves the view at frame 0, so the next playSvga starts from
                    // a clean state.
                    stopResultAnim()
                    findViewById<SVGAImageView>(R.id.marquee_result_anim)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.marquee_edge_img)?.visibility = View.VISIBLE
                    iSvgaCallback?.svgaEnd()
                }, 3L, TimeUnit.SECONDS)
            }

            // On decode failure nothing is shown and svgaEnd is never called, so the caller gets
            // no end signal.
            override fun onError() {
            }
        })
    }

    fun setGameResultSvga(svgaPath: String) {
        this.svgaPath = svgaPath
    }

    private fun stopResultAnim() {
        findViewById<SVGAImageView>(R.id.marquee_result_anim)?.apply {
            // stopAnimation runs only while the animation is running; stepToFrame(0, false) then
            // moves to the first frame without starting playback.
            if (isAnimating)
                stopAnimation()
            stepToFrame(0, false)
        }
    }

    interface ISvgaCallback {
        fun svgaEnd();
    }


    fun setEdgeVisible(visible: Boolean) {
        // Hidden edges use INVISIBLE, so the cell keeps its layout space; the end of playSvga
        // always sets the edge image back to VISIBLE.
        findViewById<ImageView>(R.id.marquee_edge_img)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }




    companion object {

        private const val TAG = "MarqueeItemView"

    }


}
