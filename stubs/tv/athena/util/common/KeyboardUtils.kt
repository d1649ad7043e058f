// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard. */
object KeyboardUtils {
    @JvmStatic fun showSoftInput(view: View?) {
        view ?: return
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        imm(view.context)?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    @JvmStatic fun hideSoftInput(view: View?) {
        view ?: return
        imm(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic fun hideSoftInput(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        imm(activity)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic fun hideKeyboard(view: View?) = hideSoftInput(view)

    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
