/*
 * Settings-row widget that inflates one of three layouts, chosen by the pf_layout attribute. It
 * has setters for a title, a summary and, only in layout 2, a right-hand summary. The views are
 * looked up once in init. setSummaryRight and setSummaryRightColor do nothing unless layout 2 was
 * chosen.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.R

class EditPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var titleView: TextView
    private lateinit var summaryView: TextView
    /**
     * Nullable because only layout 2 looks up summary_right.
     */
    private var summaryRightView: TextView? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.EditPreference)
        try {
            val layout = ta.getInt(R.styleable.EditPreference_pf_layout, 0)
            // The value 1 or 2 picks an alternative layout; the default 0 and any other value use
            // the base layout.
            val view = LayoutInflater.from(context).inflate(if (layout == 1) {
                        R.layout.framework_edit_personal_info_preference_layout_1
                    } else if (layout == 2) {
                        R.layout.framework_edit_personal_info_preference_layout_2
                    } else {
                        R.layout.framework_edit_personal_info_preference_layout
                    }, this, false)
            // Inflated without attaching and then added, so the inflated root becomes a child of
            // this ConstraintLayout.
            addView(view)
            summaryView = view.findViewById(R.id.summary)
            titleView = view.findViewById(R.id.title)
            titleView.text = ta.getString(R.styleable.EditPreference_pf_title)

            if (layout == 2) {
                summaryRightView = view.findViewById(R.id.summary_right)
            }
        } finally {
            // The finally block recycles the array even if a lookup or inflation throws.
            ta.recycle()
        }
    }



    fun setSummary(summary: String) {
        summaryView.text = summary
    }

    fun setSummaryColor(colorId: Int) {
        // Takes a colour resource id, not a colour value, and resolves it through ContextCompat.
        summaryView.setTextColor(ContextCompat.getColor(context, colorId))
    }

    fun getSummary() = summaryView.text.toString()

    fun setSummaryRight(summary: String) {
        summaryRightView?.text = summary
    }

    fun setSummaryRightColor(colorId: Int) {
        summaryRightView?.setTextColor(ContextCompat.getColor(context, colorId))
    }
}
