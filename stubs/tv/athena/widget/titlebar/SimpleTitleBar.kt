// Stand-in for the maker's tv.athena.widget SDK (not served by any registry).
package tv.athena.widget.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** A title bar: a centred title, a background, and an optional view at the right end. */
open class SimpleTitleBar : FrameLayout {
    private val titleView: TextView

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        titleView = TextView(context)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setTitlte(title: CharSequence?) {
        titleView.text = title
    }

    /** Background colour resource; 0 keeps the current background. */
    fun setBg(colorResId: Int) {
        if (colorResId != 0) setBackgroundResource(colorResId)
    }

    fun setRightView(view: View) {
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }
}
