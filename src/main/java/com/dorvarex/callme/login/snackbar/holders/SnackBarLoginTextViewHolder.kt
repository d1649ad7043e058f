/*
 * Snackbar holder that shows one white, centred text over a background chosen by a state code.
 * onCreateView inflates the layout, initView styles the text view in pixels converted from dp,
 * update casts the data to String and hands it to showText, and setType picks the background.
 * Codes 1 and 4 give the main colour, codes 2, 3, 5, 6 and 7 give the red tip colour, and any
 * other code leaves the background unchanged.
 */
package com.dorvarex.callme.login.snackbar.holders

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.login.LoginResource
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler
import tv.athena.util.DimenUtils

class SnackBarLoginTextViewHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {

    override fun update(data: Any) {
        showText(data as String)
    }

    override fun initView() {
        mRootView.findViewById<TextView>(LoginResource.id.text).let {
            it.gravity = Gravity.CENTER
        }
        mRootView.findViewById<TextView>(LoginResource.id.text).let {
            it.gravity = Gravity.CENTER
        }
        // Size is given in pixels, so 14 dp is converted first; with COMPLEX_UNIT_PX the value is
        // not scaled again.
        mRootView.findViewById<TextView>(LoginResource.id.text)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(14f).toFloat())
        // Adds 4 dp of extra space between lines with a multiplier of 1, so only the fixed extra
        // applies.
        mRootView.findViewById<TextView>(LoginResource.id.text)
            .setLineSpacing(DimenUtils.dpToPxFloat(4f), 1f)
        // 16 dp on left and right and 13 dp on top and bottom, both converted to pixels as
        // setPadding expects.
        val horizontalPadding = DimenUtils.dpToPx(16f)
        val verticalPadding = DimenUtils.dpToPx(13f)
        mRootView.findViewById<TextView>(LoginResource.id.text)
            .setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        mRootView.findViewById<TextView>(LoginResource.id.text)
            .setTextColor(Color.WHITE)
    }

    override fun onCreateView(context: Context): View {
        return LayoutInflater.from(context).inflate(
            LoginResource.layout.login_snackbar_verivication_code_send, null
        )
    }

    /**
     * 更新view
     */
    fun showText(bean: String) {
        // The null check skips the update when the layout has no view with this id, instead of
        // failing on the assignment.
        if (mRootView.findViewById<TextView>(LoginResource.id.text) != null) {
            mRootView.findViewById<TextView>(LoginResource.id.text).let {
                it.text = bean
            }
        }
    }

    override
    fun setType(state: Int): SnackbarBaseViewHoler<String> {
        when (state) {
            1 -> {
                showNormalState()
            }
            2 -> {
                // resetState does nothing, so state 2 ends with the same red background as state
                // 3.
                resetState()
                showRetryState()
            }
            3 -> {
                showRetryState()
            }
            4 -> {
                showMainState()
            }
            5 -> {
                // Both calls set the same red background; the second overwrites the first with the
                // same colour.
                showErrorState()
                showFailedState()
            }
            6 -> {
                showFailedState()
            }
            7 -> {
                showTimeoutState()
            }
        }
        return this
    }

    private fun resetState() {
    }

    private fun showFailedState() {
        setErrorBackground()
    }

    private fun showMainState() {
        setMainBackground()
    }

    private fun showRetryState() {
        setErrorBackground()
    }

    private fun showErrorState() {
        setErrorBackground()
    }

    private fun showTimeoutState() {
        setErrorBackground()
    }

    private fun showNormalState() {
        setMainBackground()
    }

    private fun setMainBackground() {
        mRootView.setBackgroundColor(
            mContext.resources.getColor(
                LoginResource.color.login_main_color
            )
        )
    }

    private fun setErrorBackground() {
        mRootView.setBackgroundColor(
            mContext.resources.getColor(
                LoginResource.color.login_tip_red
            )
        )
    }

}
