/*
 * Builds a settings row as a ConstraintLayout. It inflates a preference layout and, once during
 * construction, applies the title text, title colour and divider visibility from XML attributes.
 * Only the summary and required-indicator views are kept as fields. After construction they can be
 * changed through the setters for summary text, colour, truncation and the required flag. The
 * title and divider are set only at construction and cannot be changed afterwards.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.ResourceIds

class SettingPreference @JvmOverloads
constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val summaryView: TextView
    private val requiredView: TextView

    init {
        // Inflates without attaching and then adds the view explicitly, so rootView is the
        // inflated layout itself and not this container.
        val rootView = LayoutInflater.from(context).inflate(
                ResourceIds.layout.framework_personal_preference_layout, this, false)
        addView(rootView)

        summaryView = rootView.findViewById(ResourceIds.id.pf_summary)
        requiredView = rootView.findViewById(ResourceIds.id.txv_is_required)
        val titleView: TextView = rootView.findViewById(ResourceIds.id.pf_title)
        val dividerLine = rootView.findViewById<View>(ResourceIds.id.divider_line)

        val typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.SettingPreference)
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            val title = typedArray.getString(ResourceIds.styleable.SettingPreference_title)
            // If titleColor is not set in XML, the title falls back to the black_1A1A1A colour
            // resource.
            val titleColor = typedArray.getColor(ResourceIds.styleable.SettingPreference_titleColor,
                    resources.getColor(ResourceIds.color.black_1A1A1A))
            titleView.text = title
            titleView.setTextColor(titleColor)

            //线条默认显示
            val showDividerLine = typedArray.getBoolean(ResourceIds.styleable.SettingPreference_showDividerLine, true)
            // The safe call skips this step when the layout has no divider_line view.
            dividerLine?.apply { visibility = if (showDividerLine) View.VISIBLE else View.GONE }
        } finally {
            typedArray.recycle()
        }
    }

    fun getSummary(): String {
        // Leading and trailing whitespace is removed, so a summary of " Home " reads back as
        // "Home".
        return summaryView.text.toString().trim()
    }

    fun setSummary(summary: String) {
        summaryView.text = summary
    }

    fun setSummaryColor(color: Int) {
        // color must be a colour resource id, which ContextCompat resolves to ARGB. It is not a
        // raw colour value.
        summaryView.setTextColor(ContextCompat.getColor(context, color))
    }

    // Keeps the summary to one line no wider than length ems and puts an ellipsis at the end if
    // the text overflows. It limits the width, not the number of characters.
    fun setSummaryMaxLength(length: Int) {
        with(summaryView) {
            isSingleLine = false
            maxLines = 1
            setMaxEms(length)
            ellipsize = TextUtils.TruncateAt.valueOf("END")
        }
    }

    /**
     * 设置是否显示必填标识
     */
    fun showRequiredIndicator(isShow: Boolean) {
        // Shows the indicator when true and hides it when false.
        requiredView.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
