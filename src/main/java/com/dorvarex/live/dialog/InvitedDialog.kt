/*
 * Centred dialog fragment built from a layout holding refuse and accept text views and a tip line.
 * onCreate gives it a no-title style, initView attaches a BaseClickListener subclass to each
 * button and fills the tip, and onStart sizes the window to its content and blocks closing by back
 * press or outside touch. Views come from findCachedView, whose cache is cleared in onDestroyView.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.dorvarex.callme.framework.widget.BaseClickListener
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live.AppResourceIds.IdRes2
import com.dorvarex.live.AppResourceIds.LayoutRes2
import com.dorvarex.live.AppResourceIds.StringRes2
import com.dorvarex.live.AppResourceIds.StyleRes

/**
 * 玩家被邀请连线弹框
 */
class InvitedDialog : BaseDialog() {

    companion object {

        private const val TAG = "InvitedDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run in onCreate, before the dialog is built, or the style is not applied.
        setStyle(STYLE_NO_TITLE, StyleRes.LoadingDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's own size attributes are not applied and
        // onStart's WRAP_CONTENT decides the window size.
        return inflater.inflate(LayoutRes2.layout_dialog_inviteline_receive, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {

        (findCachedView(IdRes2.tv_refuse) as TextView)
            .setOnClickListener(RefuseClickListener())
        (findCachedView(IdRes2.tv_accept) as TextView)
            .setOnClickListener(AcceptClickListener())
        val title = findCachedView(IdRes2.tv_invited_tips) as TextView
        // An empty string fills the format argument of the tip text.
        title.text = getString(StringRes2.stream_line_invited, "")
    }

    override fun onStart() {
        super.onStart()

        // With no dialog, as when the fragment is not shown as a dialog, nothing below is set.
        val dialog = dialog ?: return
        if (dialog.window != null) {
            dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.window!!.setGravity(Gravity.CENTER);
        }

        // With both set to false, neither the back key nor a touch outside the window closes the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Nested rather than inner, so the listener has no access to the dialog instance.
     */
    private class AcceptClickListener : BaseClickListener() {
        override fun onFastCLickInternal() {

        }

        override fun onClickInternal(view: View?) {

        }
    }

    private class RefuseClickListener : BaseClickListener() {
        override fun onFastCLickInternal() {

        }

        override fun onClickInternal(view: View?) {

        }
    }

    override fun getLogTag(): String {
        return TAG
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: kotlin.collections.HashMap<Int, android.view.View?>? = null

    // Looks up a view by id once and keeps it until the view is destroyed
    fun findCachedView(id: Int): android.view.View? {
        val fragmentInternal = this
        if (fragmentInternal.viewCache == null) fragmentInternal.viewCache =
            kotlin.collections.HashMap()
        var view = fragmentInternal.viewCache?.get(id)
        if (view == null) {
            // Returns null, caching nothing, whenever the fragment currently has no view.
            val viewInternal = fragmentInternal.view ?: return null
            view = viewInternal.findViewById(id)
            fragmentInternal.viewCache?.put(id, view)
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
