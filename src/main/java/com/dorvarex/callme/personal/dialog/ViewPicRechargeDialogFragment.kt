/*
 * Bottom sheet offering two ways to unlock content, its icons switched between photo and message
 * artwork by unlockMode. newInstance stores the mode and three caller lambdas on the fragment; the
 * single-unlock button runs the coin callback, the unlock-all button runs the VIP callback, and
 * cancelling runs the cancel callback. onCreateDialog sets the window animation, onStart places
 * and sizes the window, and the fragment is registered with ComponentRegistry only while its view
 * exists. Views are fetched through a cache cleared when the view goes away.
 */
package com.dorvarex.callme.personal.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.selnovel.live.gift.CoinsChargeListener
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.ResourceIds
import tv.athena.util.common.SizeUtils
import java.util.HashMap

class ViewPicRechargeDialogFragment : BaseDialog() {

    private var chargeListener: CoinsChargeListener? = null

    //1:解锁消息 0:解锁相册
    private var unlockMode = 0

    /**
     * Neither button callback dismisses the sheet; closing it after a choice is left to whatever
     * the callback does.
     */
    private var coinCallback: (() -> Unit)? = null
    private var vipCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    fun setUnlockMode(unlockMode: Int) {
        this.unlockMode = unlockMode
    }

    fun setCoinCallback(getCoinCallback: (() -> Unit)?) {
        this.coinCallback = getCoinCallback
    }

    fun getCoinCallback(): (() -> Unit)? = coinCallback


    fun setVipCallback(getVIPCallback: (() -> Unit)?) {
        this.vipCallback = getVIPCallback
    }

    fun getVipCallback(): (() -> Unit)? = vipCallback


    fun setCancelCallback(cancelCallback: (() -> Unit)?) {
        this.cancelCallback = cancelCallback
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val createdDialog = super.onCreateDialog(savedInstanceState)
        createdDialog.window?.attributes?.windowAnimations = ResourceIds.StyleRes.DialogFragmentAnim
        return createdDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = true
        return inflater.inflate(
            ResourceIds.Layout.dialog_fragment_view_pic_recharge_layout,
            container,
            false
        )
    }

    /**
     * onCancel runs when the dialog is cancelled, not on a plain dismiss(), so the cancel callback
     * fires only in that case.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(0.44f)
            val attr = window.attributes
            // Pinned to the bottom at full width with a fixed height of 269 dp, over a 0.44 dim
            // and a transparent window background.
            attr.gravity = Gravity.BOTTOM
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = SizeUtils.dp2px(269f)
            window.attributes = attr
        }
    }

    /**
     * Any unlockMode other than 0 selects the message drawables, so 1 or 2 both show message
     * icons; each id must be in the layout, since a null lookup fails the cast.
     */
    private fun setupViews() {
        (findViewById(ResourceIds.Id.unlock_1_photo_icon) as AppCompatImageView).setImageResource(
            if (unlockMode == 0) ResourceIds.Drawable.unlock_1_photo else ResourceIds.Drawable.im_unlock_1_msg
        )
        (findViewById(ResourceIds.Id.unlock_all_photo_icon) as AppCompatImageView).setImageResource(
            if (unlockMode == 0) ResourceIds.Drawable.unlock_all_photo else ResourceIds.Drawable.im_unlock_all_msg
        )

        (findViewById(ResourceIds.Id.unlock_1_photo_icon_btn) as TextView).setOnClickListener { coinCallback?.invoke() }
        (findViewById(ResourceIds.Id.unlock_all_photo_icon_btn) as TextView).setOnClickListener { vipCallback?.invoke() }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        tv.athena.core.sly.ComponentRegistry.register(this)
    }


    override fun onDestroyView() {
        chargeListener = null
        // Unregistering here pairs with the registration in onViewCreated, so the registry holds
        // this fragment only while a view exists.
        tv.athena.core.sly.ComponentRegistry.unregister(this)
        super.onDestroyView()
        clearCachedViews()
    }

    override fun getDialogTag(): String = "ViewPicRechargeDialog"

    companion object {
        fun newInstance(
            unlockMode: Int,
            getCoinCallback: () -> Unit,
            getVIPCallback: () -> Unit,
            cancelCallback: () -> Unit
        ): ViewPicRechargeDialogFragment {
            return ViewPicRechargeDialogFragment().apply {
                setUnlockMode(unlockMode)
                setCoinCallback(getCoinCallback)
                setVipCallback(getVIPCallback)
                setCancelCallback(cancelCallback)
            }
        }
    }

    // View缓存HashMap
    private var viewCache: HashMap<Int, View?>? = null

    // 获取View，带缓存
    fun findViewById(viewResId: Int): View? {
        // Lazily creates the map, returns a cached view or searches the current view and caches
        // only hits; a missing id or absent view returns null uncached.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![viewResId]
        if (v == null) {
            v = view?.findViewById(viewResId) ?: return null
            viewCache!![viewResId] = v
        }
        return v
    }

    private fun clearCachedViews() {
        viewCache?.clear()
    }
}
