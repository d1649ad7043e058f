/*
 * Shows a 3-column grid of anchor tags passed in through arguments, with the starting index given
 * to the adapter. Clicks and closing are not handled here but published to an activity-scoped
 * LiveCardViewModel. A tapped tag posts the tag with its position, and the close button sets
 * promotionVisible to true. Taps on the root are consumed by NoOpClickListener.
 */
package com.dorvarex.guestclient.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.live.adapter.MoreAnchorTagAdapter
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel

class MoreAnchorTagFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener {
    companion object {
        fun newInstance(selectIndex: Int, tagData: ArrayList<AnchorTagBean>): MoreAnchorTagFragment {
            return MoreAnchorTagFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_select_position", selectIndex)
                    putParcelableArrayList("key_tag_data", tagData)
                }
            }
        }
    }

    private var viewModel: LiveCardViewModel? = null
    private var adapter: MoreAnchorTagAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_anchor_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tagRoot = view.findViewById<ConstraintLayout>(R.id.cl_tag_root)
        val closeImg = view.findViewById<ImageView>(R.id.iv_close)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_anchor_tag)
        // Consuming root clicks keeps taps from reaching views beneath this panel.
        tagRoot.setOnClickListener(NoOpClickListener)
        closeImg.setOnClickListener {
            // viewModel is assigned at the end of onViewCreated, before any click can arrive.
            viewModel?.promotionVisible?.value = true
        }
        // Get the index of selected item
        val index = arguments?.getInt("key_select_position", -1) ?: -1
        // May be null if the argument is absent, and that null is passed to setNewData.
        val tagData = arguments?.getParcelableArrayList<AnchorTagBean>("key_tag_data")

        this.adapter = MoreAnchorTagAdapter(index)
        adapter?.onItemClickListener = this
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        adapter?.setNewData(tagData)

        // Activity scope shares this ViewModel with other fragments of the same activity.
        // activity!! throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(LiveCardViewModel::class.java)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The safe cast yields null for an unexpected item, and the pair is still posted with that
        // null and the position.
        val anchorTag = adapter?.getItem(position) as? AnchorTagBean
        viewModel?.anchorTagWithIndex?.value = anchorTag to position
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
