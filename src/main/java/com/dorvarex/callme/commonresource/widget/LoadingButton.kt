package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * A button that can show a spinner in place of its text while an action runs: it is disabled
 * meanwhile and gets its text back when loading stops.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var savedText: CharSequence? = null
    private var spinner: CircularProgressDrawable? = null

    val isLoading: Boolean
        get() = spinner != null

    fun showLoading() {
        if (spinner != null) return
        savedText = text
        val size = (textSize * 1.2f).toInt()
        spinner = CircularProgressDrawable(context).apply {
            setColorSchemeColors(currentTextColor)
            strokeWidth = textSize / 8
            setBounds(0, 0, size, size)
            start()
        }
        text = ""
        setCompoundDrawables(spinner, null, null, null)
        isEnabled = false
    }

    /** Stops the spinner and shows newText, or the text from before loading when null. */
    fun hideLoading(newText: CharSequence? = null) {
        val s = spinner ?: return
        s.stop()
        spinner = null
        setCompoundDrawables(null, null, null, null)
        text = newText ?: savedText
        isEnabled = true
    }

    fun startLoading() = showLoading()

    fun stopLoading(newText: CharSequence? = null) = hideLoading(newText)

    fun showProgress() = showLoading()

    fun hideProgress(newText: CharSequence?) = hideLoading(newText)

    override fun onDetachedFromWindow() {
        spinner?.stop()
        super.onDetachedFromWindow()
    }
}
