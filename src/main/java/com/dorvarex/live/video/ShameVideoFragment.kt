/*
 * Full-screen fragment that plays one video from a URL kept in its arguments, optionally looping,
 * and leaves when playback ends. A single player listener shows or hides a loading dialog as the
 * player buffers and reports an event when playback is ready. When playback ends, the listener
 * releases the player, shows a tip and triggers the activity's back handling. When the view is
 * destroyed, the player is released, and a release request carrying the shared view model's
 * selfUid as sid is sent. The URL is then handed to the video cache to preload.
 */
package com.dorvarex.live.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.gson.Gson
import com.google.gson.JsonIOException
import kotlinx.android.synthetic.main.fragment_shame_video.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil

class ShameVideoFragment : BaseFragment() {

    // Kept in the arguments, as looping is, so a fragment the system recreates still has it.
    private val videoUrl: String?
        get() = arguments?.getString("video_url_arg")

    /**
     * Creates the arguments bundle on first use; it must run before the view is created, because
     * initView reads the URL there.
     */
    fun setVideoUrl(videoUrl: String?) {
        (arguments ?: Bundle().also { arguments = it }).putString("video_url_arg", videoUrl)
    }

    /**
     * Reads false when there are no arguments or no stored flag.
     */
    private var looping: Boolean
        get() = arguments?.getBoolean("looping_arg") ?: false
        set(value) = (arguments ?: Bundle().also { arguments = it }).putBoolean("looping_arg", value)

    companion object {
        /**
         * Values are stored in the arguments, so they survive the system recreating the fragment
         * through its default constructor.
         */
        fun newInstance(videoUrl: String?, looping: Boolean): ShameVideoFragment {
            return ShameVideoFragment().also {
                it.setVideoUrl(videoUrl)
                it.looping = looping
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shame_video, container, false)
    }

    /**
     * initView registers the listener, whose branches read mLiveViewModel; that lateinit field is
     * assigned only in initViewModel, which runs after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()

        initViewModel()
    }

    private lateinit var mLiveViewModel: LiveViewModel
    private fun initViewModel() {
        // Scoped to the activity, so this fragment shares one LiveViewModel with others in the
        // same activity; activity!! throws if the fragment is not attached.
        mLiveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
    }

    private fun initView() {
        LogHelper.logInfo("ShameVideoFragment", "initView")

        video_play_view.setAutoPlay(true)
        video_play_view.setIsLooper(looping)
        video_play_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        video_play_view.setVideoEventListener(playerListener)
        // Throws if no URL was set.
        video_play_view.setVideoUrl(videoUrl!!)
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when initView registers
     * it.
     */
    private val playerListener = object : Player.EventListener {

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            LogHelper.logInfo("ShameVideoFragment", "onTracksChanged")
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            LogHelper.logInfo("ShameVideoFragment", "onLoadingChanged")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            LogHelper.logInfo("ShameVideoFragment", "onPlayerStateChanged: playWhenReady = $playWhenReady playbackState = $playbackState")
            when (playbackState) {
                Player.STATE_READY -> {
                    dismissLoadingDialog()
                    // Match mode is reported as 1, anything else as 2.
                    val matchType = if(mLiveViewModel.isMatchMode()) 1 else 2
                    LogHelper.logInfo("ShameVideoFragment", "STATE_READY isMatchMode:${mLiveViewModel.isMatchMode()}")
                    // Sent on every callback with STATE_READY, including ones raised only because
                    // playWhenReady changed, so one playback can report more than once.
                    ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10407", "0003", hashMapOf("key1" to BasicConfig.instance.startTime, "key2" to matchType))
                }
                Player.STATE_BUFFERING -> {
                    LogHelper.logInfo("ShameVideoFragment", "Playback buffering!")
                    showLoadingDialog()
                }
                Player.STATE_ENDED -> {
                    LogHelper.logInfo("ShameVideoFragment", "Playback ended!")
                    dismissLoadingDialog()
                    // The player is released before leaving; onDestroyView calls releasePlayer
                    // again later.
                    releasePlayer()
                    ToastUtil.show(getString(R.string.live_shame_video_close_tips))
                    // activity is null once the fragment is detached, and then nothing navigates.
                    activity?.onBackPressed()
                }
                Player.STATE_IDLE -> {
                    LogHelper.logInfo("ShameVideoFragment", "ExoPlayer idle!")
                    dismissLoadingDialog()
                }
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            LogHelper.logInfo("ShameVideoFragment", "onTimelineChanged: $timeline")
        }

        // This handler neither dismisses the loading dialog nor closes the fragment; it only shows
        // a toast.
        override fun onPlayerError(error: ExoPlaybackException) {
            LogHelper.logInfo("ShameVideoFragment", "onPlaybackError: ${error.message}")
            ToastUtil.show(getString(R.string.live_shame_video_fail_tips))
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            LogHelper.logInfo("ShameVideoFragment", "MainActivity.onPlaybackParametersChanged.$playbackParameters")
        }
    }

    fun releasePlayer() {
        // The ?. skips the call when the view lookup yields null, as it can once the fragment has
        // no view.
        video_play_view?.release()
    }

    /**
     * Steps run in this order: player release, room release request, then a preload of the same
     * URL into the video cache; videoUrl may be null here and is passed on as it is.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()

        //app层释放
        releaseRoom()
        //exo
        VideoCache.preload(BasicConfig.instance.requireAppContext(), videoUrl)
    }

    /**
     * 释放房间
     */
    private fun releaseRoom() {
        LogHelper.logWarning("ShameVideoFragment", "释放假房间的sid:${mLiveViewModel.selfUid}")
        // The user's own uid is sent under the key sid.
        val paramMap = hashMapOf("sid" to mLiveViewModel.selfUid)
        // an empty parameter map is sent as an empty JSON object
        val paramJson = if (paramMap.isNotEmpty()) {
            // A Gson I/O failure falls back to "{}", so the request is still sent, but without the
            // sid.
            try {
                Gson().toJson(paramMap)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $paramMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The result is not awaited here: ReleaseRoomCallback parses the reply as a Boolean and
        // passes it to ReleaseSidCallback, which only logs it.
        ChannelService.sendRequest("callme_api",
                "releaseRobotMatchRoom",
                paramJson,
                ReleaseRoomCallback(ReleaseSidCallback()),
                "",
                hashMapOf<String, String>(),
                true)
    }

}
