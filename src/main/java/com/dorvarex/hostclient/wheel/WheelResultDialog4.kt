/*
 * Shows a wheel prize result whose only control is a button that closes the dialog. The prize is
 * put into the arguments Bundle but never read in this class.
 */
package com.dorvarex.hostclient.wheel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.dorvarex.hostclient.AppResources

/**
 * 转盘抽奖结果：仅提供关闭按钮
 */
class WheelResultDialog4 : WheelResultBaseDialog() {

    companion object Launcher {
        /**
         * This uses the same argument key and fragment tag as the other result dialogs.
         */
        fun show(fragmentManager: FragmentManager, wheelPrizes: WheelPrizesBean) {
            WheelResultDialog4().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        "KEY_WHEEL_PRIZES",
                        wheelPrizes
                    )
                }
            }.show(fragmentManager, "WheelResultBaseDialog")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.layout.dialog_turntable_draw_result4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(AppResources.id.useBtn) as Button).setOnClickListener {
            dismiss()
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The cache is built lazily. A null result is not remembered, and no lookup happens until the
     * fragment has a view.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache after the view is destroyed keeps the old button from being returned
        // when the view is created again.
        clearViewCache()
    }
}
