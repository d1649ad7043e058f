/*
 * Shows a four-column grid of stickers from the activity-scoped PlayGameViewModel, and on a tap
 * tries to start a sticker game. onActivityCreated builds the adapter and list first. It then
 * calls observeOnMicUsers with the view lifecycle and observes the sticker LiveData, whose
 * non-null values replace the grid's data. A tap first publishes a SelectGameEvent, then checks
 * the view model's maxSelection and the user's mic index. If either check fails it shows a toast
 * and stops; only when both pass does it call startStickerGame.
 */
package com.dorvarex.callme.game.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.game.R
import com.dorvarex.callme.game.event.SelectGameEvent
import com.dorvarex.callme.game.bean.StickerListVO
import com.dorvarex.callme.game.bean.StickerVO
import com.dorvarex.callme.game.viewmodel.PlayGameViewModel
import tv.athena.util.ToastUtils.ToastUtil
import tv.athena.util.common.SizeUtils

class StickerListFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener {

    companion object Factory {
        fun create(): StickerListFragment {
            return StickerListFragment()
        }
    }

    /**
     * Nullable because it is created only in initView; the observer reaches it through a safe
     * call.
     */
    private var adapter: StickerListAdapter? = null
    /**
     * Assigned in observeViewModel, so onItemClick relies on onActivityCreated having already run.
     */
    private lateinit var mViewModel: PlayGameViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_selection_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        observeViewModel()
    }

    private fun initView() {

        adapter = StickerListAdapter().also {
            it.onItemClickListener = this
        }
        // Inside apply, adapter names the RecyclerView property, so the fragment field is
        // qualified with this@StickerListFragment.
        requireView().findViewById<RecyclerView>(R.id.rv_selection).apply {
            adapter = this@StickerListFragment.adapter
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // With four columns, positions 0 to 3 get a 12dp top gap and position 4 does not.
                // Every cell also gets 18dp left and right and 12dp below.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Only the first row gets a top gap
                    if (parent.getChildAdapterPosition(view) < 4) {
                        outRect.top = SizeUtils.dp2px(12f)
                    }
                    outRect.right = SizeUtils.dp2px(18f)
                    outRect.left = SizeUtils.dp2px(18f)
                    outRect.bottom = SizeUtils.dp2px(12f)
                }
            })
        }
    }

    private fun observeViewModel() {
        mViewModel = ViewModelProviders.of(requireActivity()).get(PlayGameViewModel::class.java)
        // Registered with the view lifecycle before the sticker observer; onItemClick later asks
        // the same view model for getMyMicIndex.
        mViewModel.observeOnMicUsers(viewLifecycleOwner)
        mViewModel.mStickerListLiveData.observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<StickerListVO> {
            override fun onChanged(o: StickerListVO?) {
                updateStickers(o)
            }

            private fun updateStickers(vo: StickerListVO?) {
                if (vo == null) {
                    // A null value is only logged, and the grid keeps its previous stickers.
                    FrameworkLog.logDebug("PlayGameListFragment", "init sticker list failed")
                    return
                }
                adapter?.setNewData(vo.list)
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter?.getItem(position)?.let {
            if (it is StickerVO) {
                // Published before the checks below, so the event goes out even when the start is
                // then refused.
                RxBus.getDefault().publish(SelectGameEvent("game", it.name))
                val maxSelection = mViewModel.maxSelection
                // A maxSelection of exactly 4 shows the in-progress toast; null or any other value
                // lets the tap go on.
                if (maxSelection != null && maxSelection == 4) {
                    ToastUtil.showToast(BasicConfig.getAppContext().getString(R.string.game_in_progress))
                    return
                }
                val myMicIndex = mViewModel.getMyMicIndex()
                // A negative mic index shows the failure toast and stops the tap; index 0 and
                // above pass.
                if (myMicIndex < 0) {
                    ToastUtil.showToast(resources.getString(R.string.start_sticker_game_failed))
                    return
                }
                FrameworkLog.logError("PlayGameListFragment", "send start sticker game broadcast, name=" + it.name)
                // Hands the mic index, the sticker's name and its id to the view model.
                mViewModel.startStickerGame(myMicIndex, it.name, it.stickerId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Items are held as Any? and cast to StickerVO in convert, so the list passed to setNewData is
     * expected to hold StickerVO entries.
     */
    internal inner class StickerListAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.game_item_stickers_selection) {
        public override fun convert(helper: BaseViewHolder, item: Any?) {
            bindItem(helper, item as StickerVO?)
        }

        /**
         * A null item binds nothing to the cell.
         */
        protected fun bindItem(helper: BaseViewHolder, vo: StickerVO?) {
            vo?.let {
                // Loads the sticker icon without a placeholder, unlike the game grid.
                GlideUtils.load(
                    helper.getView<ImageView>(R.id.cIv_sticker),
                    vo.iconUrl
                )
            }
        }
    }
}
