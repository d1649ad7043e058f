/*
 * Shows a dialog of live-room actions in a four-column grid pinned full-width to the bottom of the
 * screen. Each tapped item dismisses the dialog and calls the MultiFunctionListener method chosen
 * by the item's key string. onActivityCreated first rebuilds items from liveStyleMode and then
 * binds the adapter. So liveStyleMode must be set before that step to change which entries appear.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live.R

class MultiFunctionDialog(
    val listener: MultiFunctionListener? = null
) : BaseDialog() {

    /**
     * liveStyleMode =  0 单人 1 多人 <p>
     * other 不显示直播形态切换
     */
    var liveStyleMode: Int? = null

    /**
     * The click handler reads this list by adapter position, so its order must match the order of
     * the data given to the adapter.
     */
    val items: ArrayList<MultiFunctionItem>  = arrayListOf()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply{
            // Requesting a window feature has to happen before the dialog's content is set, which
            // is why it is done here before the view is returned.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        
        return inflater.inflate(R.layout.dialog_live_multi_function, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initItems()
        initRecyclerView()
    }

    private fun initItems(){
        // Cleared first so that running this step again does not duplicate entries.
        items.clear()

        val room = MultiFunctionItem(
                "room",
                R.drawable.room_setting,
                R.string.room_settings)
        val notice = MultiFunctionItem(
                "notice",
                R.drawable.edit_notice,
                R.string.edit_notice)
        val music = MultiFunctionItem(
                "music",
                R.drawable.background_music,
                R.string.background_music)

        items.add(room)
        items.add(notice)
        items.add(music)

        // Example: mode 0 gives room, notice, music, liveStyle, report, which is five items in two
        // grid rows (4 + 1). A null or any other mode gives four items in one row.
        when(liveStyleMode){
            0 ->{
                val liveStyle = MultiFunctionItem(
                        "liveStyle",
                        R.drawable.multi_live_one,
                        R.string.multi_live_one)

                items.add(liveStyle)
            }
            1 ->{
                // Uses the same "liveStyle" key as mode 0, so both variants go to setLiveStyle.
                // Only the icon and label differ.
                val liveStyle = MultiFunctionItem(
                        "liveStyle",
                        R.drawable.multi_live_more,
                        R.string.multi_live_more)

                items.add(liveStyle)
            }
        }

        val report = MultiFunctionItem(
                "report",
                R.drawable.live_report_icon,
                R.string.live_report)

        items.add(report)

    }

    private fun initRecyclerView(){
        val adapter = MultiDialogAdapter(R.layout.multi_dialog_item, items)
        val reView = requireView().findViewById<RecyclerView>(R.id.multi_dialog_view)

        reView?.adapter = adapter
        // Four columns per row.
        reView?.layoutManager = GridLayoutManager(requireContext(), 4)

        // Child clicks fire only for views registered through addOnClickListener in bindItem,
        // which is the multi_item_area view.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = items[position]
            // A key with no branch here does nothing, not even a dismiss.
            when(item.key){
                "room"->{
                    // Each branch dismisses first and then notifies the listener. With a null
                    // listener the dialog still closes.
                    dismiss()
                    listener?.roomSetting()
                }
                "notice"->{
                    dismiss()
                    listener?.editNotice()
                }
                "music"->{
                    dismiss()
                    listener?.setBackGroundMusic()
                }
                "report"->{
                    dismiss()
                    listener?.liveReport()
                }
                "liveStyle"->{
                    dismiss()
                    listener?.setLiveStyle()
                }
            }
        }

    }

    /**
     * Each method matches one item key handled in the click handler.
     */
    interface MultiFunctionListener{
        //房间设置
        fun roomSetting()
        //编辑公告
        fun editNotice()
        //设置背景音乐
        fun setBackGroundMusic()
        //举报
        fun liveReport()

        //设置直播形态
        fun setLiveStyle()
    }

    /**
     * key decides the click routing; imageRes and textRes are resource ids bound by the adapter.
     */
    class MultiFunctionItem(val key: String, val imageRes: Int, val textRes: Int)

    /**
     * The adapter is typed on Any, so convert casts each item. A null item passes the cast, but a
     * non-null item of another type throws ClassCastException.
     */
    class MultiDialogAdapter(layoutResId: Int, data: List<Any?>?) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Any?) {
            bindItem(helper, item as MultiFunctionItem?)
        }

        /**
         * A null item leaves the cell's image and text as they are, but its click area is still
         * registered.
         */
        protected fun bindItem(helper: BaseViewHolder, item: MultiFunctionItem?) {
            item?.imageRes?.let { helper.setImageResource(R.id.multi_item_img, it) }
            item?.textRes?.let { helper.setText(R.id.multi_item_text, it) }
            helper.addOnClickListener(R.id.multi_item_area)

        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.apply{
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = attributes
            // Bottom gravity, together with the MATCH_PARENT width set below, makes the dialog
            // fill the bottom edge; the height wraps its content.
            params.gravity = Gravity.BOTTOM
            attributes = params
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Fixed tag used by BaseDialog to identify this dialog.
     */
    override fun getDialogTag(): String {
        return "MultiFunctionDialog"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
