/*
 * Shows a bottom-anchored menu whose tabs switch between a game list page and a sticker page, or
 * only a sticker page when the room manager does not report a start-live entry. onActivityCreated
 * reads room state from the activity-scoped PlayGameViewModel, and that state decides both the tag
 * list and the pager pages. It then links the tabs to a ViewPager2 and listens for SelectGameEvent
 * so that any game selection closes the menu.
 */
package com.dorvarex.callme.game.dialog

import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.framework.widget.recyclertablayout.RecyclerTabLayout
import com.dorvarex.callme.game.GameResources
import com.dorvarex.callme.game.event.SelectGameEvent
import com.dorvarex.callme.game.adapter.PlayGameTagsAdapter
import com.dorvarex.callme.game.bean.PlayTagBean
import com.dorvarex.callme.game.fragment.PlayGameListFragment
import com.dorvarex.callme.game.fragment.StickerListFragment
import com.dorvarex.callme.game.viewmodel.PlayGameViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.util.common.SizeUtils

class PlayGamesMenuDialog: BaseDialog() {

    private lateinit var tagAdapter: PlayGameTagsAdapter

    /**
     * Index of the current tab and page, kept the same for both widgets by the click listener; a
     * click on the index already selected does nothing.
     */
    private var selectedPosition = 0
    /**
     * Chooses between the two-tab and one-tab layouts; initRoomInfo must set it before buildTags
     * and VP2FragmentAdapter read it.
     */
    private var liveEnterRoom: Boolean = false
    private var sid = 0L
    private var roomType = 0

    override fun getDialogName(): String {
        return "PlayGamesMenuDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        return inflater.inflate(GameResources.layout.game_dialog_stickers, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initRoomInfo has to run first, because setupTabs builds the tags and pages from
        // liveEnterRoom.
        initRoomInfo()
        setupTabs()
        // Close the menu once a game has been selected
        addDisposable(RxBus.getDefault()
            .observe(SelectGameEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                dismiss()
            })
    }

    private fun initRoomInfo(){
        // Scoped to the activity, so lists fetched earlier are still there when the dialog is
        // opened again in the same activity.
        val viewModel = ViewModelProviders.of(requireActivity()).get(PlayGameViewModel::class.java)
        val roomInfoMgr = viewModel.getRoomManager()
        // With no room manager, the dialog falls back to the sticker-only layout and uses sid 0
        // and roomType 0.
        liveEnterRoom = roomInfoMgr?.isStartLiveEnterRoom() ?: false
        sid = roomInfoMgr?.sid ?: 0L
        roomType = roomInfoMgr?.roomType ?: 0
        // Each list is fetched only while its LiveData has no value, so a later opening reuses the
        // earlier result instead of requesting it again.
        if(viewModel.mGameListLiveData.value == null){
            viewModel.fetchGameList(sid, roomType)
        }
        if(viewModel.mStickerListLiveData.value == null){
            viewModel.fetchStickerList(sid, roomType)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and sets a transparent background, bottom gravity, full width and a
        // fixed height of 156 dp.
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = attributes
            params.gravity = Gravity.BOTTOM
            attributes = params
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(156F))
        }
    }

    private fun setupTabs(){
        tagAdapter = PlayGameTagsAdapter()
        tagAdapter.setOnTagClickListener(object : PlayGameTagsAdapter.IListener{

            override fun onClick(data: PlayTagBean?, position: Int) {
                // Moves the tab indicator without animation, then moves the pager to the same
                // index so both show the same entry.
                if(selectedPosition != position){
                    selectedPosition = position
                    requireView().findViewById<RecyclerTabLayout>(GameResources.id.recyclerTabLayout)
                        .setCurrentItem(position, false)
                    requireView().findViewById<ViewPager2>(GameResources.id.vp2Content).currentItem = position
                }
            }

        })

        // Tag order must match the page order in VP2FragmentAdapter, because a tag's position is
        // used directly as the pager index; with liveEnterRoom, position 0 is the play center and
        // position 1 is stickers.
        tagAdapter.setTags(buildTags())
        requireView().findViewById<RecyclerTabLayout>(GameResources.id.recyclerTabLayout)
            .setTabAdapter(tagAdapter)
        requireView().findViewById<ViewPager2>(GameResources.id.vp2Content).adapter =
            VP2FragmentAdapter(
                requireActivity()
            )
        // There are at most two pages, so a limit of 2 keeps every page alive once it has been
        // created.
        requireView().findViewById<ViewPager2>(GameResources.id.vp2Content).offscreenPageLimit = 2
        // Swiping is off, so the pager moves only through tag clicks, which also update
        // selectedPosition.
        requireView().findViewById<ViewPager2>(GameResources.id.vp2Content).isUserInputEnabled = false

        requireView().findViewById<RecyclerTabLayout>(GameResources.id.recyclerTabLayout).setCurrentItem(selectedPosition)
        requireView().findViewById<ViewPager2>(GameResources.id.vp2Content).currentItem = selectedPosition

    }

    private fun buildTags(): ArrayList<PlayTagBean> {
        return if(liveEnterRoom){
            arrayListOf(
                PlayTagBean(1, resources.getString(GameResources.string.play_center)),
                PlayTagBean(2, resources.getString(GameResources.string.stickers))
            )
        } else{
            arrayListOf(
                PlayTagBean(1, resources.getString(GameResources.string.stickers))
            )
        }
    }

    inner class VP2FragmentAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(this@PlayGamesMenuDialog.childFragmentManager, this@PlayGamesMenuDialog.lifecycle){

        private val fragments = SparseArray<BaseFragment>()

        init {
            // Follows the same rule as buildTags: two pages when liveEnterRoom is true, otherwise
            // only the sticker page at index 0; createFragment returns these stored instances.
            if(liveEnterRoom){
                fragments.put(0, PlayGameListFragment.create())
                fragments.put(1, StickerListFragment.create())
            } else{
                fragments.put(0, StickerListFragment.create())
            }
        }

        override fun getItemCount(): Int = fragments.size()

        override fun createFragment(position: Int): Fragment = fragments[position] as Fragment

    }

  companion object{
     fun newInstance(): PlayGamesMenuDialog{
         return PlayGamesMenuDialog()
     }
  }

}
