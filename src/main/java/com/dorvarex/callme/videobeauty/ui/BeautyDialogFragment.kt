/*
 * Shows a bottom-anchored dialog with a horizontal list of beauty effects and one seek bar that
 * edits whichever effect is selected. onCreate prepares the multi-process preferences, and
 * onViewCreated then builds the items from stored values and starts with position 0 selected.
 * onResume and item clicks copy the selected effect's stored value onto the seek bar. Seek bar
 * changes flow the other way: they update the in-memory item, go to the listener, and are written
 * back to BeautyEffectPrefs. The "from" argument chooses whether the smoothing effect appears in
 * the list.
 */
package com.dorvarex.callme.videobeauty.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.widget.InheritedSeekBar
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.videobeauty.BeautyEffectBean
import com.dorvarex.callme.videobeauty.BeautyEffectType
import com.dorvarex.callme.videobeauty.OnBeautyProgressChangedListener
import com.dorvarex.callme.videobeauty.ResIds
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPrefs
import tv.athena.util.common.SizeUtils

class BeautyDialogFragment : BaseDialog() {

    private lateinit var beauty_rcy: RecyclerView
    private lateinit var beauty_seek_bar: InheritedSeekBar
    /**
     * Null until initViews runs; every later use goes through let, so calls made before the view
     * exists do nothing.
     */
    private var adapter: BeautyAdapter? = null
    /**
     * Set only by the factory methods; when it is null, progress changes are still saved to
     * preferences.
     */
    private var progressListener: OnBeautyProgressChangedListener? = null

    /**
     * 0 all effects
     * 1 from RecordBeautyFragment, without smooth skin
     */
    private var sourceMode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be in place before the dialog is built in onCreateDialog.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar)
        super.onCreate(savedInstanceState)
        val activity = context ?: return
        // Initialization happens here, ahead of the preference reads in buildEffectItems and
        // syncSeekBar.
        MultiProcessSharedPref.getInstance().init(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResIds.layout.videobeauty_fragment_effect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = context ?: return
        initViews(activity, view)
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        syncSeekBar()
    }

    /**
     * Builds the list according to the "from" argument, and each item's value is loaded from
     * preferences. Mode 0 gives four items with smoothing first. Any other value gives three, so
     * with from=1 position 0 is WHITENING.
     */
    private fun buildEffectItems(): ArrayList<BeautyEffectBean> {
        arguments?.let {
            sourceMode = it.getInt("from", 0)
        }
        val items = ArrayList<BeautyEffectBean>()
        if (sourceMode == 0) {
            items.add(BeautyEffectBean(BeautyEffectType.BUFF_SKIN, getString(ResIds.string.smooth_skin),
                    ResIds.drawable.selector_buff_skin_icon, BeautyEffectPrefs.getEffectValue(BeautyEffectType.BUFF_SKIN)))
        }
        items.add(BeautyEffectBean(BeautyEffectType.WHITENING, getString(ResIds.string.white_skin),
                ResIds.drawable.selector_whitening_icon, BeautyEffectPrefs.getEffectValue(BeautyEffectType.WHITENING)))
        items.add(BeautyEffectBean(BeautyEffectType.THIN_FACE, getString(ResIds.string.beauty_face),
                ResIds.drawable.selector_face_icon, BeautyEffectPrefs.getEffectValue(BeautyEffectType.THIN_FACE)))
        items.add(BeautyEffectBean(BeautyEffectType.BIG_EYES, getString(ResIds.string.big_eyes),
                ResIds.drawable.selector_big_eyes_icon, BeautyEffectPrefs.getEffectValue(BeautyEffectType.BIG_EYES)))

        return items
    }

    private fun initViews(context: Context, view: View) {
        beauty_rcy = view.findViewById(ResIds.id.beauty_rcy) as RecyclerView
        beauty_seek_bar = view.findViewById(ResIds.id.beauty_seek_bar) as InheritedSeekBar
        // Position 0 is selected initially, so the seek bar first shows the first item's stored
        // value.
        adapter = BeautyAdapter(context, buildEffectItems(), 0)
        beauty_rcy.adapter = adapter
        beauty_rcy.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Reads the stored value rather than the item's value field. If the new progress differs,
     * SeekBar calls onProgressChanged with fromUser=false. For example, switching from whitening
     * at 30 to thin face at 50 sets progress to 50, the listener then receives 50 with the thin
     * face item, and it forwards and re-saves that value.
     */
    private fun syncSeekBar() {
        adapter?.let {
            val data = it.dataList[it.selectedPosition]
            beauty_seek_bar.progress = BeautyEffectPrefs.getEffectValue(data.type)
        }
    }

    private fun bindListeners() {
        beauty_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                adapter?.let {
                    // The seek bar always edits the currently selected item, looked up again on
                    // every change.
                    val data = it.dataList[it.selectedPosition]
                    LogHelper.logWarning("BeautyDialogFragment", "onProgressChanged progress = $progress,data = $data")
                    data.value = progress
                    notifyProgressChanged(seekBar, progress, fromUser, data)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Attached only after initViews has created the adapter, which is why bindListeners runs
        // after it.
        adapter?.let {
            it.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    adapter?.let {
                        // Tapping the already selected row changes nothing and skips the seek bar
                        // resync.
                        if (position == it.selectedPosition) {
                            return
                        }
                        val originSelectedPosition = it.selectedPosition
                        it.selectedPosition = position
                        // Both rows are rebound so the old one loses its selected look and the new
                        // one gains it.
                        it.notifyItemChanged(originSelectedPosition)
                        it.notifyItemChanged(position)
                        syncSeekBar()
                    }
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * The listener is told first, and then the value is persisted under the effect's type.
     */
    private fun notifyProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean, data: BeautyEffectBean) {
        progressListener?.onProgressChaned(seekBar, progress, fromUser, data)
        BeautyEffectPrefs.setEffectValue(data.type, progress)
    }


    /**
     * Configures a dismissible dialog with no title, spanning the full width and 140dp tall at the
     * bottom. It has a transparent background and no dimming behind it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setWindowAnimations(ResIds.style.DialogAnimation)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(140f))
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setOnKeyListener(DismissOnKeyListener(dialog))
        return dialog
    }

    override fun getDialogName(): String {
        return "BeautyDialogFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 美颜切换界面回调
         */
        fun newInstance(callback: OnBeautyProgressChangedListener): BeautyDialogFragment {
            // Mode 0 includes the smoothing effect in the list.
            val instance = BeautyDialogFragment()
            instance.progressListener = callback
            val from = Bundle()
            from.putInt("from", 0)
            instance.arguments = from
            return instance
        }

        /**
         * 更多美颜切换界面回调
         */
        fun newMoreInstance(callback: OnBeautyProgressChangedListener): BeautyDialogFragment {
            // Mode 1 omits smoothing, for use alongside the fragment that already has its own
            // smoothing slider.
            val instance = BeautyDialogFragment()
            instance.progressListener = callback
            val from = Bundle()
            from.putInt("from", 1)
            instance.arguments = from
            return instance
        }
    }

    /**
     * Dismisses the dialog on every key event it receives, then returns false so the event is not
     * consumed.
     */
    private class DismissOnKeyListener(private val dialog: Dialog) : DialogInterface.OnKeyListener {

        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            this.dialog.dismiss()
            return false
        }
    }
}
