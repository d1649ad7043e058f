/*
 * Shows a wheel prize as an image and a name, with one button that closes the dialog. The prize
 * arrives in the arguments Bundle, and the view is looked up through a cache that is emptied when
 * the view is destroyed.
 */
package com.dorvarex.hostclient.wheel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.hostclient.AppResources

/**
 * 转盘抽奖结果：展示奖品图片和名称
 */
class WheelResultDialog3 : WheelResultBaseDialog() {

    companion object Launcher {
        /**
         * Only the prize is stored, under the same key and tag the other result dialogs use.
         */
        fun show(fragmentManager: FragmentManager, wheelPrizes: WheelPrizesBean) {
            WheelResultDialog3().apply {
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
        return inflater.inflate(AppResources.layout.dialog_turntable_draw_result3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the image view is cast as nullable; a missing name view or button makes the
        // non-null casts throw.
        GlideUtils.loadImage(getCachedView(AppResources.id.awardImgView) as ImageView?,
            wheelPrizes.awardImg)
        (getCachedView(AppResources.id.awardNameView) as TextView).apply {
            text = wheelPrizes.tip
        }

        (getCachedView(AppResources.id.useBtn) as Button).setOnClickListener {
            dismiss()
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The cache is built on first use. A null entry is looked up again each time, and with no root
     * view the method returns null without caching.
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
        // Clearing here drops the old view references, so a recreated view gets fresh lookups.
        clearViewCache()
    }
}
