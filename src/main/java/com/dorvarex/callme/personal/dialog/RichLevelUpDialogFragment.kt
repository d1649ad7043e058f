/*
 * Shows a centred popup announcing a rich-level upgrade, filled from the RichLevelUpUnicast that
 * newInstance stores on the fragment. Once the view exists, bindContent writes the new level into
 * two labels, loads two rounded icons and wires the button to open MyRichLevelActivity. onStart
 * sizes the window, and onDismiss asks the IDialogShowingDispatcher service to drop this dialog's
 * entry. Views come from a cache that is emptied when the view is destroyed.
 */
package com.dorvarex.callme.personal.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.activity.MyRichLevelActivity
import com.dorvarex.callme.personal.model.RichLevelUpUnicast
import tv.athena.util.common.SizeUtils
import java.util.HashMap

/**
 * @description: 土豪等级升级Dialog
 */

class RichLevelUpDialogFragment : BaseDialog() {
    /**
     * Set only through setLevelUpUnicast; if it is still null at bind time, both labels read
     * "Lv.0" and both icon loads receive an empty string.
     */
    private var levelUpUnicast: RichLevelUpUnicast? = null
    private var viewCache: HashMap<Int, View?>? = null

    fun setLevelUpUnicast(levelUpUnicast: RichLevelUpUnicast?) {
        this.levelUpUnicast = levelUpUnicast
    }

    companion object FragmentCompanion {
        fun newInstance(richLevelUpUnicast: RichLevelUpUnicast): RichLevelUpDialogFragment {
            val fragment = RichLevelUpDialogFragment()
            fragment.setLevelUpUnicast(richLevelUpUnicast)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            ResourceIds.Layout.rich_level_up_dialog_layout,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so the transparent background, centring and 0.8
        // dim are applied here.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setDimAmount(.8f)
        // Falls back to fresh LayoutParams when the window has none; the popup is then fixed at
        // 300 dp wide and as tall as its content.
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
            ?: WindowManager.LayoutParams()
        params?.width = DisplayUtils.dpToPx(300f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }

    /**
     * Both labels get the same text, so newLevel 5 shows "Lv.5" twice; every id looked up must be
     * in the layout, because a null lookup fails the non-null cast.
     */
    private fun bindContent() {
        (findViewById(ResourceIds.Id.tv_level) as TextView).text =
            "Lv.${levelUpUnicast?.newLevel ?: 0}"
        (findViewById(ResourceIds.Id.tv_level_privilege) as TextView).text =
            "Lv.${levelUpUnicast?.newLevel ?: 0}"

        GlideUtils.loadRounded(
            findViewById(ResourceIds.Id.level_madel) as ImageView,
            levelUpUnicast?.icon1 ?: "",
            ResourceIds.Drawable.rich_level_item_bg,
            SizeUtils.dp2px(12f),
            0
        )
        GlideUtils.loadRounded(
            findViewById(ResourceIds.Id.privileges_pic) as ImageView,
            levelUpUnicast?.icon2 ?: "",
            ResourceIds.Drawable.rich_level_item_bg,
            SizeUtils.dp2px(12f),
            0
        )
        (findViewById(ResourceIds.Id.get_it) as Button).setOnClickListener {
            // With no context the click does nothing and the popup stays open.
            context?.also {
                MyRichLevelActivity.start(it)
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // requireActivity throws if the fragment is detached; the activity plus the tag from
        // getDialogTag identify the entry to remove.
        tv.athena.core.axis.ServiceAxis.getService(IDialogShowingDispatcher::class.java)
            ?.removeDialogDelegate(requireActivity(), getDialogTag())
    }

    override fun getDialogTag(): String = "RichLevelUpDialog"


    private fun clearCachedViews() {
        viewCache?.clear()
    }

    /**
     * A miss, or no root view yet, returns null without caching, so later calls search again.
     */
    fun findViewById(viewResId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewResId]
        if (view == null) {
            view = getView()?.findViewById(viewResId) ?: return null
            viewCache!![viewResId] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps a later view from being served references into the destroyed
        // hierarchy.
        clearCachedViews()
    }
}
