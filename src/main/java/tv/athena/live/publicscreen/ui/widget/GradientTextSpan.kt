/*
 * Draws spanned text in white with a horizontal gradient between two parsed colour strings,
 * placing the gradient from the lengths of name and subName. Each redraw rebuilds the shader from
 * the current text size and screen width.
 */
package tv.athena.live.publicscreen.ui.widget

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import com.dorvarex.callme.commonresource.util.DisplayUtils
import tv.athena.util.common.ScreenUtils

/**
 * Des: 渐变文本
 */
class GradientTextSpan(
    private val startColor: String,
    private val  endColor: String,
    private var name: String?,
    private var subName: String?
) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(tp: TextPaint) {
        tp.color = Color.WHITE
        var lenFisDp = 0F
        var lenSecDp = 0F
        val subText = subName ?: ""
        val n = if (name.isNullOrEmpty()) {
            ""
        } else {
            name
        }
        // Width is estimated as character count times text size, so each character counts one
        // text-size wide.
        val totalLen = (subText.length + n!!.length) * tp.textSize
        val widthPx = 0.666 * ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(57F)
        // Example: textSize 30, a 4-character name and 6-character subName give 300; if widthPx
        // exceeds that, the gradient runs from 120 to 300, otherwise from 0 to widthPx.
        if (totalLen < widthPx) {
            // 文本过短
            lenFisDp = tp.textSize * n.length
            lenSecDp = totalLen
        } else {
            lenSecDp = widthPx.toFloat()
        }
        tp.shader = LinearGradient(
            lenFisDp,
            0F,
            lenSecDp,
            0F,
            Color.parseColor(
                startColor
            ),
            Color.parseColor(
                endColor
            ),
            Shader.TileMode.CLAMP
        )
    }
}
