/*
 * Bottom-sheet dialog that shows anchors in a three-column grid and lets the user pick one to
 * recommend. showDialog stores the list as JSON in the fragment arguments, and setupContent
 * decodes it once the view exists, so the list comes back when the fragment is recreated. A tap
 * reports an event, asks LoveGoddessViewModel to request the pick by uid, shows the loading group
 * and tells the host context if it implements IMultiLiveRoomInfoMgr. When the view model's result
 * LiveData emits, the dialog hides loading, dismisses itself and shows a success toast.
 * GridSpacingDecoration sets the gaps from each item's position alone.
 */
package com.dorvarex.live2.ui.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseDialogFragment
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live2.ResourceIds
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import com.dorvarex.live2.utils.ResourceNameResolver
import com.dorvarex.live2.viewmodel.LoveGoddessViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.ToastUtils

class LoveGoddessDialog : BaseDialogFragment() {
    private var viewModel: LoveGoddessViewModel? = null
    private var adapter: GoddessAdapter? = null

    companion object {
        private const val KEY_ANCHOR_LIST = "keyAnchorList"

        /**
         * A null list returns without showing anything; an empty list still opens the dialog with
         * an empty grid.
         */
        fun showDialog(fm: FragmentManager, list: List<LiveRoomUserInfo>?) {
            val dialog = LoveGoddessDialog()
            if (list == null) {
                return
            }
            val bundle = Bundle().apply {
                // The list is passed as a JSON string; setupContent decodes it with a
                // parameterized List<LiveRoomUserInfo> type that matches this encoding.
                putString(KEY_ANCHOR_LIST, Gson().toJson(list))
            }
            dialog.arguments = bundle
            dialog.show(fm, "LoveGoddessDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frameless full-screen style is then narrowed by setupWindow into a bottom-anchored,
        // content-height window.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceIds.style.commonresource_DialogFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs each time the view is created, so a recreated dialog reports this event again.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16025", "0002")
        return inflater.inflate(ResourceIds.layout.love_goddess_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is fetched before the list is built, so it is already set when any item
        // tap reaches it.
        setupWindow()
        observeViewModel()
        setupContent()
    }

    private fun setupWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Full width, height wrapped to content and gravity at the bottom make the dialog sit
            // as a bottom sheet over a 60% dim.
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            setWindowAnimations(ResourceIds.style.framework_dialog_bottom_anim)
            setDimAmount(0.6f)
        }
    }

    private fun observeViewModel() {
        // Scoped to this fragment, so the view model lives and dies with the dialog and is not
        // shared with the activity.
        viewModel = ViewModelProviders.of(this).get(LoveGoddessViewModel::class.java).apply {
            // Any emission is treated as success, whatever value it carries.
            loveGoddessResultLiveData.observe(this@LoveGoddessDialog, Observer {
                requireView().findViewById<Group>(ResourceIds.id.loadingGroup).visibility = View.GONE
                this@LoveGoddessDialog.dismiss()
                ToastUtils.showToast(ResourceIds.string.common_success)
            })
        }
    }

    private fun setupContent() {
        requireView().findViewById<ImageView>(ResourceIds.id.loveGoddessDialogCloseBtn).setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16027", "0001")
            this.dismiss()
        }

        // Without this argument the RecyclerView gets no adapter or layout manager, so the grid
        // stays empty.
        arguments?.getString(KEY_ANCHOR_LIST)?.let { json ->
            val type = TypeToken.getParameterized(List::class.java, LiveRoomUserInfo::class.java).type
            // The decoded list is copied into a mutable list before it is handed to the adapter.
            val anchorList = Gson().fromJson<List<LiveRoomUserInfo>>(json, type).toMutableList()
            adapter = GoddessAdapter(anchorList).apply {
                setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                        // The position comes from the one captured in bindHolder and indexes the
                        // same list the adapter shows.
                        adapter?.getItems()?.let { list ->
                            val anchor = list[position]
                            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16026", "0001", mapOf("key1" to anchor.uid))
                            viewModel?.requestLoveGoddess(anchor.uid)
                            // The loading group stays visible until the result observer hides it
                            // and dismisses the dialog.
                            requireView().findViewById<Group>(ResourceIds.id.loadingGroup).visibility = View.VISIBLE
                            (context as? IMultiLiveRoomInfoMgr)?.loveRecommendGoddess(anchor)
                        }
                    }

                    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) = false
                })
            }

            requireView().findViewById<RecyclerView>(ResourceIds.id.loveGoddessDialogRv).apply {
                // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
                // dialog's field is named through this@LoveGoddessDialog.
                adapter = this@LoveGoddessDialog.adapter
                // Three columns; GridSpacingDecoration reads this span count back from the layout
                // manager.
                layoutManager = GridLayoutManager(requireContext(), 3)
                addItemDecoration(GridSpacingDecoration(dpToPx(12f)))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An inner class so that bindHolder can call the dialog's requireContext when it resolves
     * country names.
     */
    private inner class GoddessAdapter(private val items: List<LiveRoomUserInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var itemClickListener: MultiItemTypeAdapter.OnItemClickListener? = null

        fun setOnItemClickListener(listener: MultiItemTypeAdapter.OnItemClickListener?) {
            itemClickListener = listener
        }

        fun getItems() = items
        fun getOnItemClickListener() = itemClickListener

        override fun getItemCount() = items.size

        /**
         * Every row uses the same item layout, whatever the viewType.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createHolder(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because createHolder only ever returns a CommonViewHolder.
            bindHolder(holder as CommonViewHolder, position)
        }

        fun createHolder(parent: ViewGroup, i: Int): CommonViewHolder {
            return CommonViewHolder.createViewHolder(parent.context, parent, ResourceIds.layout.love_goddess_item)
        }

        fun bindHolder(holder: CommonViewHolder, position: Int) {
            val item = items[position]
            GlideUtils.loadImage(
                holder.getView<ImageView>(ResourceIds.id.goddessAvatar),
                item.avatarUrl
            )

            holder.getView<TextView>(ResourceIds.id.goddessNickName)?.text = item.nickName

            holder.getView<TextView>(ResourceIds.id.goddessInfo)?.text = "${item.age}·${item.country}"

            // Age and country are joined by a middle dot, for example age 22 gives "22·" followed
            // by the country name that ResourceNameResolver returns.
            holder.getView<TextView>(ResourceIds.id.goddessInfo)?.text = "${item.age}·${
                ResourceNameResolver.resolveString(requireContext(), item.country)
            }"

            // Shows a 1-based rank, so position 0 is labelled "1".
            holder.getView<TextView>(ResourceIds.id.goddessPosition)?.text = (position + 1).toString()

            holder.itemView.setOnClickListener {
                // The position captured at bind time is what the click listener later uses to look
                // up the anchor.
                itemClickListener?.onItemClick(it, holder, position)
            }
        }
    }

    /**
     * Full spacing on the outer edges of the grid, half spacing between neighbouring items.
     */
    private class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // On an early return, outRect keeps whatever the super call set.
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val spanCount = layoutManager.spanCount
            // Only GoddessAdapter is handled, because the list size comes from its getItems.
            val adapter = parent.adapter as? GoddessAdapter ?: return
            val listSize = adapter.getItems().size
            val childPosition = parent.getChildAdapterPosition(view)

            // Example with 3 columns and 7 items: position 6 gets a full left edge (6 % 3 = 0), a
            // half right edge, a half top edge and a full bottom edge because it is the only item
            // in the last row; position 4 gets half spacing on all four sides.
            outRect.left = if (isFirstColumn(childPosition, spanCount)) spacing else spacing / 2
            outRect.top = if (isValidPosition(childPosition, spanCount)) spacing else spacing / 2
            outRect.right = if (isLastColumn(childPosition, spanCount)) spacing else spacing / 2
            outRect.bottom = if (isInLastRow(childPosition, spanCount, listSize)) spacing else spacing / 2
        }

        // True for positions in the first row.
        private fun isValidPosition(childPosition: Int, spanCount: Int): Boolean {
            // The lower bound keeps negative positions out of the first row.
            return childPosition >= 0 && spanCount > childPosition
        }

        private fun isLastColumn(childPosition: Int, spanCount: Int): Boolean {
            // With 3 columns this is true for positions 2, 5 and 8.
            return (childPosition + 1) % spanCount == 0
        }

        private fun isInLastRow(childPosition: Int, spanCount: Int, listSize: Int): Boolean {
            // The remainder gives the length of the last row: 7 items over 3 columns leaves 1, so
            // only position 6 counts; 6 items leaves 0, so a full row, positions 3 to 5, counts.
            val size = listSize % spanCount
            return if (size == 0) {
                listSize - spanCount <= childPosition && listSize > childPosition
            } else {
                listSize - size <= childPosition && listSize > childPosition
            }
        }

        private fun isFirstColumn(spanIndex: Int, spanCount: Int): Boolean {
            // Called with the adapter position, not a span index, which gives the same column for
            // a grid of single-span items.
            return spanIndex % spanCount == 0
        }
    }
}
