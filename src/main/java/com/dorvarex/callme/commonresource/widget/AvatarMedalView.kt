/*
 * Shows a circular avatar with a decoration on top of it. The decoration is either a static medal
 * image loaded through Glide or an SVGA animation parsed from a URL. All three child views are
 * tied to the parent's four edges, and the avatar is shrunk to 77% so the decoration frames it.
 * loadDecoration decides which overlay is visible. Each SVGA load stores its own parser in
 * `parser`, so only the callback of the newest load draws. clearDecoration stops SVGA playback
 * whenever the SVGA overlay is hidden or replaced.
 */
package com.dorvarex.callme.commonresource.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.dorvarex.callme.commonresource.R
import com.dorvarex.callme.commonresource.entity.AvatarDecoration
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL
import tv.athena.widget.image.CircleImageView

class AvatarMedalView(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {
    val avatarView: ImageView = CircleImageView(context)
    val medalView = ImageView(context)
    /**
     * Typed as SVGAImageView but built as CustomSVGAImageView, so detaching from the window does
     * not stop playback by default and clearDecoration can call destroyAnim.
     */
    private val decorationView: SVGAImageView = CustomSVGAImageView(context)
    /**
     * Parser of the most recent SVGA load, null until the first one; callbacks compare against it
     * by identity so a slower, older parse cannot overwrite a newer decoration.
     */
    private var parser: SVGAParser? = null

    init {
        medalView.scaleType = ImageView.ScaleType.FIT_XY
        // Ids must be set before the ConstraintSet below, which refers to the children only by id.
        avatarView.id = R.id.avatar_view
        medalView.id = R.id.medal_view
        decorationView.id = R.id.svga_decoration_view

        // Add order is draw order: avatar at the bottom, medal above it, SVGA decoration on top.
        addView(avatarView)
        addView(medalView)
        addView(decorationView)
        val constraintSet = ConstraintSet()
        constraintSet.apply {
            // 勋章图的边距和定位
            connect(R.id.medal_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(R.id.medal_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(R.id.medal_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(R.id.medal_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // 头像的定位
            connect(R.id.avatar_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(R.id.avatar_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(R.id.avatar_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(R.id.avatar_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // 装饰的边距和定位
            connect(R.id.svga_decoration_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(R.id.svga_decoration_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(R.id.svga_decoration_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(R.id.svga_decoration_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // 头像的大小（比例）
            // 勋章图上的占空比
            constrainPercentWidth(R.id.avatar_view, 0.77f)
            constrainPercentHeight(R.id.avatar_view, 0.77f)
        }
        constraintSet.applyTo(this)
    }

    /**
     * 加载头像框的勋章/装饰图
     */
    fun loadDecoration(decoration: AvatarDecoration?) {
        FrameworkLog.log("AvatarMedalView", "loadAvatarDecoration $this ${decoration?.isSvga} ${decoration?.url}")
        // Branches are tried in order, so a null decoration or a null or empty url hides both
        // overlays before isSvga is looked at; the avatar itself is never hidden here.
        when {
            decoration == null -> {
                medalView.setVisibility(INVISIBLE)
                decorationView.setVisibility(INVISIBLE)
                clearDecoration()
            }

            decoration.url.isNullOrEmpty() -> {
                medalView.setVisibility(INVISIBLE)
                decorationView.setVisibility(INVISIBLE)
                clearDecoration()
            }

            decoration.isSvga -> {
                medalView.setVisibility(INVISIBLE)
                decorationView.setVisibility(VISIBLE)
                // A fresh parser per call, stored before parse starts, marks this load as the
                // current one.
                val currentParser = SVGAParser(context)
                parser = currentParser
                currentParser.parse(URL(decoration.url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                      FrameworkLog.log(
                        "AvatarMedalView",
                        "onComplete ${checkContextValid(context)}，" + " decorationView ${decorationView}, $this"
                      )
                        // Drops the result if the Activity is finishing or destroyed, or if a
                        // later SVGA load replaced parser; e.g. load A then load B, and A
                        // finishing last is ignored.
                        if (checkContextValid(context) && parser === currentParser) {
                            decorationView.setImageDrawable(SVGADrawable(videoItem))
                            decorationView.startAnimation()
                        }
                    }

                    override fun onError() {
                    }

                })
            }

            else -> {
                // Static medal path: SVGA playback is stopped before Glide fills medalView.
                medalView.setVisibility(VISIBLE)
                decorationView.setVisibility(INVISIBLE)
                clearDecoration()
                GlideUtils.load(medalView, decoration.url)
            }
        }
    }

    /**
     * Context 是否有效。为 Activity 时判断其是否已销毁或正在结束，其余情况直接返回 true
     */
    private fun checkContextValid(context: Context?): Boolean {
        // A context that is not an Activity, such as a plain wrapper, counts as valid.
        if (context == null) {
            return false
        }
        if (context is Activity) {
            return !(context.isDestroyed || context.isFinishing)
        }
        return true
    }

    fun clearDecoration() {
        // decorationView is declared as SVGAImageView, so destroyAnim needs this check;
        // here it is always built as a CustomSVGAImageView.
        if (decorationView is CustomSVGAImageView) {
            decorationView.destroyAnim()
        }
    }

    companion object
}
