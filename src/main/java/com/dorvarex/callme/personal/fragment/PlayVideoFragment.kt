/*
 * Plays a video from a URL passed in through the fragment's arguments, with a background image and
 * a loading dialog shown until playback takes over. newInstance packs the URL, thumbnail and
 * looping flag into a Bundle, and onViewCreated reads them back before initView sets up the player
 * view. After that, the player's event listener drives the UI. Buffering shows the dialog; idle,
 * ready or finished loading hides it; the first non-empty track list hides the background; and the
 * end of playback finishes the host activity. When the player view reports its release, the
 * fragment removes itself, and onDestroyView then calls any listener given to setDestroyListener.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

import kotlinx.android.synthetic.main.fragment_play_video.*

import java.io.File

class PlayVideoFragment : BaseFragment() {

    companion object {

        /**
         * These key strings must match the ones read in onViewCreated. thumbnailUrl defaults to an
         * empty string, which initBackground treats like null, so it takes the cached-frame
         * branch.
         */
        fun newInstance(videoUrl: String?, thumbnailUrl: String? = "", looping: Boolean = false): PlayVideoFragment {
            return PlayVideoFragment().apply {
                arguments = Bundle().apply {
                    putString("url_arg", videoUrl)
                    putString("url_thumbail_arg", thumbnailUrl)
                    putBoolean("isLooper_ARG", looping)
                }
            }
        }

    }

    private var videoUrl: String? = null
    private var thumbnailUrl: String? = null
    private var isLooper: Boolean = false
    private var loadingDialog: LoadingDialog? = null
    private var destroyListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_play_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        videoUrl = arguments?.getString("url_arg")
        thumbnailUrl = arguments?.getString("url_thumbail_arg")
        // getBoolean already gives false for a missing key, so the elvis only covers a null
        // arguments Bundle.
        isLooper = arguments?.getBoolean("isLooper_ARG") ?: false
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super.onDestroyView, and on every view teardown, not only when the fragment
        // is removed.
        destroyListener?.invoke()
    }

    fun setDestroyListener(listener: () -> Unit) {
        destroyListener = listener
    }

    private fun initView() {
        LogHelper.logInfo("PlayVideoFragment2", "initView")
        video_play_view?.setAutoPlay(true)
        video_play_view?.setIsLooper(true)
        // videoUrl must be non-null by now: a fragment built with a null URL throws here.
        video_play_view?.setVideoUrl(videoUrl!!)
        video_play_view?.setVideoEventListener(playerListener)
        initBackground()
        // Shown before any player event arrives; the listener hides it on idle, ready or when
        // loading stops.
        showLoading()
        video_play_view?.setOnReleaseListener {
            // commitAllowingStateLoss lets the removal go through even after the host's state has
            // been saved, at the cost of the change not being restored.
            fragmentManager?.beginTransaction()?.remove(this@PlayVideoFragment)?.commitAllowingStateLoss()
        }
    }

    private fun initBackground() {
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            GlideUtils.loadWithPlaceholder(
                defaultVideoBg, thumbnailUrl, R.drawable.personal_banner_photo_default)
        } else {
            // No thumbnail given: fall back to a cached frame of the video, if there is one
            val imageUrl = PersonalUtils.getVideoFrameCachePath(requireContext(), videoUrl ?: "")
            val imageFile = File(imageUrl)
            // An existing but empty cache file counts as missing, so Glide is only handed a file
            // with content.
            if (imageFile.exists() && imageFile.length() > 0) {
                GlideUtils.loadWithListener(
                    defaultVideoBg,
                    imageUrl,
                    R.drawable.personal_banner_photo_default,
                    ThumbnailLoadListener()
                )
            } else {
                // Same placeholder as the Glide calls use, so every branch shows at least this
                // image.
                defaultVideoBg.setImageResource(R.drawable.personal_banner_photo_default)
            }
        }
    }

    override fun showLoading() {
        // Built once and reused, so repeated buffering events re-show the same dialog instead of
        // stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                .canceledOnTouchOutside(false)
                .setDimAmount(0f)
                .build()
            // Any key press while the dialog is up calls exitFragment.
            loadingDialog?.setOnKeyDownListener(OnKeyDownListener { _, _, _ ->
                exitFragment()
            })
        }
        // Comparing with false also skips the call when loadingDialog is null, and keeps a showing
        // dialog from being shown again.
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show(this)
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    private val playerListener = object : Player.EventListener {
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            LogHelper.logInfo("PlayVideoFragment2", "onTracksChanged")
            // An empty track group array leaves the background image visible.
            if (trackGroups.length > 0) {
                defaultVideoBg?.visibility = View.GONE
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            LogHelper.logInfo("PlayVideoFragment2", "onLoadingChanged  isLoading -> $isLoading")
            // Loading stopping hides the dialog even if the player has not reached STATE_READY.
            if (!isLoading) {
                hideLoading()
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            LogHelper.logInfo(
                "PlayVideoFragment2",
                "onPlayerStateChanged: playWhenReady = $playWhenReady playbackState = $playbackState"
            )
            when (playbackState) {
                Player.STATE_IDLE -> {
                    LogHelper.logInfo("PlayVideoFragment2", "ExoPlayer idle!")
                    hideLoading()
                }
                Player.STATE_BUFFERING -> {
                    LogHelper.logInfo("PlayVideoFragment2", "Playback buffering!")
                    showLoading()
                }
                Player.STATE_READY -> {
                    LogHelper.logInfo("PlayVideoFragment2", "STATE_READY")
                    hideLoading()
                }
                Player.STATE_ENDED -> {
                    LogHelper.logInfo("PlayVideoFragment2", "Playback ended!")
                    hideLoading()
                    // The end of playback closes the whole host activity rather than only this
                    // fragment, so the release listener's removal is not what ends the screen
                    // here.
                    activity?.finish()
                }
                else -> {
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            LogHelper.logInfo("PlayVideoFragment2", "onPlaybackError: ${error.message}")
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            LogHelper.logInfo("PlayVideoFragment2", "MainActivity.onPlaybackParametersChanged.$playbackParameters")
        }

    }

    class ThumbnailLoadListener : GlideUtils.OnLoadResultListener {

        override fun onThunmbSuccess() {
        }

        override fun onSuccess() {
        }

        override fun onFailed() {
        }

    }

}
