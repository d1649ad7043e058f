/*
 * Shows a three-column grid of games taken from the activity-scoped PlayGameViewModel, and on a
 * tap opens a start dialog and announces the choice on RxBus. onActivityCreated builds the adapter
 * and list before it subscribes to the game list LiveData, so the adapter exists when the first
 * value arrives. Each non-null GameListVO replaces the adapter's data; a null value is ignored and
 * the previous list stays. The fragment itself is the adapter's item click listener.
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
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.game.R
import com.dorvarex.callme.game.event.SelectGameEvent
import com.dorvarex.callme.game.dialog.GamesStartDialog
import com.dorvarex.callme.game.model.GameListVO
import com.dorvarex.callme.game.model.GameVO
import com.dorvarex.callme.game.viewmodel.PlayGameViewModel
import tv.athena.util.common.SizeUtils

class PlayGameListFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener {

    companion object Factory {
        fun create(): PlayGameListFragment {
            return PlayGameListFragment()
        }
    }

    /**
     * Nullable because it is created only in initView; the observer reaches it through a safe
     * call.
     */
    private var adapter: GameListAdapter? = null
    /**
     * Assigned in observeViewModel, so reading it before onActivityCreated throws.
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

        adapter = GameListAdapter().also {
            it.onItemClickListener = this
        }
        // Inside apply, adapter names the RecyclerView property, so the fragment field must be
        // qualified with this@PlayGameListFragment.
        requireView().findViewById<RecyclerView>(R.id.rv_selection).apply {
            adapter = this@PlayGameListFragment.adapter
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Positions 0 to 2 make up the first row of three, so position 2 gets 12dp above
                // and below, while position 3 gets only the 12dp below.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Only the first row gets a top gap
                    if (parent.getChildAdapterPosition(view) < 3) {
                        outRect.top = SizeUtils.dp2px(12f)
                    }
                    outRect.bottom = SizeUtils.dp2px(12f)
                }
            })
        }
    }

    private fun observeViewModel() {
        // Scoping to the activity gives every fragment of that activity that asks this way the
        // same view model instance, including StickerListFragment.
        mViewModel = ViewModelProviders.of(requireActivity()).get(PlayGameViewModel::class.java)
        // Tied to the view lifecycle, so updates stop when the view is destroyed and a recreated
        // view subscribes again.
        mViewModel.mGameListLiveData.observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<GameListVO> {
            override fun onChanged(o: GameListVO?) {
                updateList(o)
            }

            private fun updateList(vo: GameListVO?) {
                if (vo == null) {
                    return
                }
                adapter?.setNewData(vo.list)
            }
        })
    }

    /**
     * Reads the item from the tapped adapter at position; items that are not GameVO are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter?.getItem(position)?.let {
            if (it is GameVO) {
                // The dialog is shown first, then the event goes out with the fixed tag "game" and
                // the game's name.
                GamesStartDialog.newInstance(it).show(requireActivity())
                RxBus.getDefault().publish(SelectGameEvent("game", it.name))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Items are held as Any? and cast to GameVO in convert, so the list given to setNewData is
     * expected to hold GameVO entries.
     */
    internal inner class GameListAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.game_item_playcenter_selection) {
        public override fun convert(helper: BaseViewHolder, item: Any?) {
            bindItem(helper, item as GameVO?)
        }

        /**
         * A null item binds nothing to the row.
         */
        protected fun bindItem(helper: BaseViewHolder, vo: GameVO?) {
            vo?.let {
                // Loads the icon URL into the row image, with the default avatar background as
                // placeholder.
                GlideUtils.loadWithPlaceholder(
                    helper.getView<ImageView>(R.id.cIv_play_type),
                    vo.iconUrl,
                    R.drawable.default_img_avatar_bg
                )
                helper.setText(R.id.tv_play_type_name, vo.name)
            }
        }
    }
}
