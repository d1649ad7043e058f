/*
 * Chooses the span used to draw a charge message. When info holds two non-empty colours separated
 * by ':', it returns a GradientTextSpan built from those colours and from user and replay; in
 * every other case it returns the default style.
 */
package tv.athena.live.publicscreen.style

import android.text.style.CharacterStyle
import tv.athena.live.publicscreen.ui.widget.GradientTextSpan

object ChargeStyleFactory {

    fun createChargeStyle(
        info: String?, user: String?, replay: String?,
        defaultChargeStyle: CharacterStyle
    ): CharacterStyle {
        var chargeStyle = defaultChargeStyle
        if (!info.isNullOrEmpty()) {
            val ss = info.split(":")
            var startColor = ""
            var endColor = ""
            // Example: "a:b" gives a gradient from a to b. "a" or ":b" leaves one colour empty and
            // keeps the default. "a:b:c" ignores c.
            if (ss.size >= 2) {
                startColor = ss[0]
                endColor = ss[1]
            }
            if (startColor.isNotEmpty() && endColor.isNotEmpty()) {
                chargeStyle = GradientTextSpan(startColor, endColor, user, replay)
            }
        }
        return chargeStyle
    }
}
