/*
 * Compound avatar widget that inflates a layout holding a circular image, an SVGA frame animation
 * and an SVGA medal, sized from XML attributes. The constructor reads the attributes once and
 * applies the border settings and sizes. It hides the frame when showFrame is false and mirrors it
 * in right-to-left layouts. Attaching to and detaching from the window start and stop the frame
 * animation. The nested parse listener loads a parsed frame into the view through a weak
 * reference, but only while that view is still attached.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.LayoutDirectionUtils
import com.dorvarex.callme.framework.util.ViewSpacingUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import tv.athena.klog.api.KLog
import tv.athena.widget.image.CircleImageView

class AvatarView : RelativeLayout {

    private val logTag = "AvatarView"

    var mAvatarUrl: String? = ""

    var mAvatarFrame: String? = ""

    var mAvatarMedal: String? = ""

    /**
     * 边框宽度
     */
    var borderWidth = 0

    /**
     * 是否显示头像框
     */
    var showFrame = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_avatar, this)

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, 0)

        // 默认显示大小和勋章大小
        val size = typedArray.getDimensionPixelSize(R.styleable.AvatarView_avatarSize, 32).toFloat()
        // As with the avatar size, the fallback is in raw pixels, because getDimensionPixelSize
        // returns the default unchanged when the attribute is absent.
        val medalSize =
            typedArray.getDimensionPixelSize(R.styleable.AvatarView_medalSize, 12).toFloat()
        borderWidth =
            typedArray.getDimensionPixelSize(R.styleable.AvatarView_borderWidth, 0).toInt()
        // The frame shows by default; only an explicit false hides it.
        showFrame = typedArray.getBoolean(R.styleable.AvatarView_isShowFrame, true)

        // 边框颜色
        val borderColor = typedArray.getColor(R.styleable.AvatarView_borderColor, 0)
        // The default colour 0 is a fully transparent ARGB value.
        findViewById<CircleImageView>(R.id.civ_avatar).setBorderColor(borderColor)
        findViewById<CircleImageView>(R.id.civ_avatar).a()
        findViewById<CircleImageView>(R.id.civ_avatar).setBorderWidth(borderWidth)
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read again.
        typedArray.recycle()

        findViewById<SVGAImageView>(R.id.svga_frame).visibility = if (showFrame) {
            View.VISIBLE
        } else View.GONE

        ViewSpacingUtils.setViewSize(findViewById<CircleImageView>(R.id.civ_avatar), size, size)
        ViewSpacingUtils.setViewSize(findViewById<SVGAImageView>(R.id.svga_medal), medalSize, medalSize)
        if (LayoutDirectionUtils.isRtl()) {
            // A negative horizontal scale mirrors the frame about its centre for right-to-left
            // layouts; the avatar and medal are not mirrored.
            findViewById<SVGAImageView>(R.id.svga_frame).scaleX = -1f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the stop in onDetachedFromWindow, so the frame animates only while the view
        // is in a window; ?. skips a layout without the frame view.
        findViewById<SVGAImageView>(R.id.svga_frame)?.startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<SVGAImageView>(R.id.svga_frame)?.stopAnimation()
    }

    companion object {

        /**
         * SvgA解析回调
         */
        private class AvatarSvgaParseListener : SVGAParser.ParseCompletion {
            /**
             * Held weakly so a pending parse does not keep the view alive; get() returns null once
             * the view has been collected.
             */
            private lateinit var viewRef: WeakReference<AvatarView>

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val view = viewRef.get()
                if (view != null) {
                    // A view that has already been detached is left unchanged, and the result is
                    // only logged.
                    if (view.isAttachedToWindow) {
                        view.findViewById<SVGAImageView>(R.id.svga_frame)?.apply {
                            this.setVideoItem(videoItem)
                        }
                        view.findViewById<SVGAImageView>(R.id.svga_frame)?.startAnimation()
                    } else {
                        KLog.info(view.logTag, "notWell")
                    }
                }
            }

            /**
             * A parse failure is only logged, and the frame keeps whatever item it already had.
             */
            override fun onError() {
                KLog.info("SVGAParser.ParseCompletion", "parse svga error")
            }
        }
    }

}
