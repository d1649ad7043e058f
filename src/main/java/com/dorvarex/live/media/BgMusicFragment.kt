/*
 * Shows a list of local audio files that can be picked as background music, plus a panel for the
 * track now playing. initData loads device media through LocalResourceLoader, filtered to mp3,
 * aac, wav and m4a types, and populateResources fills BgMusicAdapter from the aggregate folder.
 * The current track lives in LiveMusicManager's playingItem as a pair of the resource and its
 * former list index. That track is kept out of the adapter list and is put back at that index when
 * another item is picked. bindCurrentPlayItem and updatePlayIcon read this shared state, and the
 * manager's volume value decides whether the play button pauses, resumes or starts playback.
 */
package com.dorvarex.live.media

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.widget.InheritedSeekBar
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.AppResourceIds
import com.dralavo.imgselector.filter.DisplayFilter
import com.dralavo.imgselector.loader.LocalResource
import com.dralavo.imgselector.loader.LocalResourceFolder
import com.dralavo.imgselector.loader.LocalResourceLoader
import com.gyf.immersionbar.ImmersionBar
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * @Description 背景音乐
 */
class BgMusicFragment : BaseImmersionFragment() {
    companion object {
        fun newInstance() : BgMusicFragment {
            return BgMusicFragment()
        }
    }

    /**
     * Created in initAdapter. Its datas list never holds the playing track, which is shown in the
     * separate current-item panel instead.
     */
    private var adapter: BgMusicAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(AppResourceIds.LayoutRes2.fragment_bg_music, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs only while the fragment is attached to an activity. The views must exist
        // before initData, because the load callback writes into them.
        activity?.run {
            initViews(this)
            initData()
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(AppResourceIds.ColorRes.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
    }

    private fun initViews(context: Context) {
        // The spinner stays visible until populateResources hides it after the media load
        // completes.
        requireView().findViewById<ProgressBar>(AppResourceIds.IdRes2.loading_pb).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(AppResourceIds.IdRes2.btn_back).setOnClickListener {
            // A volume of 1 is the state treated as playing elsewhere in this screen. Music is
            // released on leaving only when it is not in that state, so a playing track keeps
            // playing after the screen closes.
            if (LiveMusicManager.getInstance().volume != 1) {
                LiveMusicManager.releaseMusic()
            }
            activity?.finish()
        }

        initAdapter(context)

    }


    /**
     * Shows or hides the current-item panel depending on whether playingItem is set. When it is
     * set, it fills in the name, duration and volume, and rewires the volume bar and play button
     * for that track. It is called again after every selection, so its listeners are replaced each
     * time.
     */
    private fun bindCurrentPlayItem() {
        if (LiveMusicManager.getInstance().playingItem != null) {
            requireView().findViewById<View>(AppResourceIds.IdRes2.layout_current_play_item).visibility = View.VISIBLE
            requireView().findViewById<TextView>(AppResourceIds.IdRes2.item_bg_music_iv_title).text =
                getString(AppResourceIds.StringRes2.now_playing)

            val localResource = LiveMusicManager.getInstance().playingItem?.first
            (requireView().findViewById<TextView>(AppResourceIds.IdRes2.item_bg_music_iv_title).layoutParams as ConstraintLayout.LayoutParams)
                .topMargin = 0
            requireView().findViewById<TextView>(AppResourceIds.IdRes2.item_bg_music_tv_select).visibility = View.GONE
            requireView().findViewById<TextView>(AppResourceIds.IdRes2.item_bg_music_tv_name).text = localResource?.name
            // The duration is formatted as a time of day in GMT so it reads as elapsed time. For
            // example, 185000 ms shows as 00:03:05.
            val simpleDateFormat = SimpleDateFormat("HH:mm:ss").also {
                it.timeZone = TimeZone.getTimeZone("GMT+0:00")
            }
            requireView().findViewById<TextView>(AppResourceIds.IdRes2.item_bg_music_tv_duration).text =
                simpleDateFormat.format(localResource?.durationMs)

            val inheritedSeekBar = requireView().findViewById<InheritedSeekBar>(AppResourceIds.IdRes2.item_bg_music_skb)
            // The bar starts at the manager's stored volume, and the label mirrors it.
            inheritedSeekBar?.progress = LiveMusicManager.getMusicVolume()
            requireView().findViewById<TextView>(AppResourceIds.IdRes2.item_bg_music_tv_volume).text =
                requireView().findViewById<InheritedSeekBar>(AppResourceIds.IdRes2.item_bg_music_skb)?.progress?.toString()
            requireView().findViewById<InheritedSeekBar>(AppResourceIds.IdRes2.item_bg_music_skb)
                ?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        requireView().findViewById<TextView>(AppResourceIds.IdRes2.item_bg_music_tv_volume).text =
                            progress.toString()
                        // Each drag step applies the new volume to the track at once, keyed by the
                        // resource path.
                        LiveMusicManager.setMusicVolume(localResource?.path, progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }

                })

            updatePlayIcon()

            requireView().findViewById<ImageView>(AppResourceIds.IdRes2.item_bg_music_iv_play).setOnClickListener {
                // A volume of 1 (playing) pauses, 2 (paused) resumes, and any other value starts
                // playback from the path.
                when(LiveMusicManager.getInstance().volume) {
                    1 -> LiveMusicManager.pauseMusic(localResource?.path)
                    2 -> LiveMusicManager.resumeMusic(localResource?.path)
                    else -> LiveMusicManager.playMusic(localResource?.path)
                }
                updatePlayIcon()
                // 背景音乐的启动、停止数
                tv.athena.core.axis.ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                    "16042", "0001", mapOf("key3" to LiveMusicManager.getCurrentRoomSid()
                ))
            }
        } else {
            requireView().findViewById<View>(AppResourceIds.IdRes2.layout_current_play_item).visibility = View.GONE
        }
    }

    /**
     * Uses the same volume-equals-1 test as the click handler, so the icon offers pause only while
     * playing.
     */
    private fun updatePlayIcon() {
        requireView().findViewById<ImageView>(AppResourceIds.IdRes2.item_bg_music_iv_play)
            .setImageResource(if (LiveMusicManager.getInstance().volume == 1)
                AppResourceIds.DrawableRes.music_to_pause else AppResourceIds.DrawableRes.music_to_play)
    }

    private fun initAdapter(context: Context) {
        adapter = BgMusicAdapter(context, mutableListOf()).apply {
            // Swaps the clicked item with the current track. For example, with datas [A,B,C] and X
            // previously taken from index 1, clicking C at position 2 first reinserts X to give
            // [A,X,B,C]. C's index is then looked up again as 3, it is removed to leave [A,X,B],
            // and playingItem becomes (C,3).
            onItemClick = { position ->
                val item = adapter!!.datas[position]
                val preItem = LiveMusicManager.getInstance().playingItem?.first
                val preItemIndex = LiveMusicManager.getInstance().playingItem?.second
                if (preItem != null && preItemIndex != null) { // 将当前播放的音乐添加回原列表
                    // The old track goes back before the clicked item's index is looked up,
                    // because the insertion can shift that index.
                    adapter!!.datas.add(preItemIndex, preItem)
                    LiveMusicManager.stopMusic(preItem.path)
                }


                val index = adapter!!.datas.indexOf(item)
                adapter!!.datas.removeAt(index)
                LiveMusicManager.getInstance().playingItem = Pair(item, index)
                adapter!!.notifyDataSetChanged()

                LiveMusicManager.playMusic(item.path)
                bindCurrentPlayItem()
            }
        }
        // The RecyclerView's adapter is set from the fragment field through a qualified this,
        // since adapter inside apply would refer to the view's own property.
        requireView().findViewById<RecyclerView>(AppResourceIds.IdRes2.res_recycler_iew).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BgMusicFragment.adapter
        }
    }

    private fun initData() {
        // Extensions that MimeTypeMap cannot map give null entries in this list.
        val mimeType = arrayListOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("aac"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4a"))
        FrameworkLog.logWarning("BgMusicFragment", "initData mimeType = $mimeType")
        val filter = object : DisplayFilter() {
            override fun display(item: LocalResource?): Boolean {
                // Only resources whose MIME type is in the list pass the filter. A null item or
                // type matches only if a null entry is present.
                return mimeType.contains(item?.mimeType)
            }

        }
        val loader = LocalResourceLoader(activity, this@BgMusicFragment,
            LoaderManager.getInstance(this@BgMusicFragment),
            4, arrayListOf<DisplayFilter>(filter))
        loader.startLoading(object : LocalResourceLoader.LocalMediaLoadListener {

            // The result arrives asynchronously, so populateResources checks the fragment state
            // before touching views.
            override fun loadComplete(folders: MutableList<LocalResourceFolder>?) {
                FrameworkLog.logWarning("BgMusicFragment", "loadAll success")
                populateResources(folders)
            }
        })

    }

    private fun populateResources(folders: MutableList<LocalResourceFolder>?) {
        // Results that arrive after the fragment is no longer active are dropped.
        if (isFragmentActive()) {
            requireView().findViewById<ProgressBar>(AppResourceIds.IdRes2.loading_pb).visibility = View.GONE
            // Only the aggregate folder, whose path equals this constant, is used. Without it the
            // method returns and the list stays empty.
            val folderAll =
                folders?.firstOrNull { it.path == "com.media.all" }
                    ?: return
            var playingResourceIndex = -1
            for (index in folderAll.resourceList.indices) {
                // The first resource matching the manager's musicPath is restored as the playing
                // item, together with its index.
                if (folderAll.resourceList[index].path == LiveMusicManager.getInstance().musicPath) {
                    LiveMusicManager.getInstance().playingItem = Pair(folderAll.resourceList[index], index)
                    playingResourceIndex = index
                    break
                }
            }
            // The playing track is taken out before the list is copied, so it never appears in
            // both the panel and the list.
            if (playingResourceIndex >= 0) {
                folderAll.resourceList.removeAt(playingResourceIndex)
                bindCurrentPlayItem()
            }
            // The list is replaced, not appended to, so a repeated load does not duplicate
            // entries.
            adapter?.datas?.clear()
            adapter?.datas?.addAll(folderAll.resourceList)
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
