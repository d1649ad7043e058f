/*
 * Plays a video URL in an ExoPlayer PlayerView through a cache-backed data source, so bytes
 * fetched over HTTP are written into the shared video cache while playback runs. Construction
 * inflates the layout, builds the player, then builds the cache data source factory, in that
 * order. setVideoUrl stores the URL, sets playWhenReady and prepares a new media source. Loop and
 * resize settings pass through to the player and view, and visibility changes pause or resume
 * playback while auto-play is on. Release runs at most once, whether called directly or on detach,
 * and then notifies the release listener.
 */
package com.dorvarex.callme.framework.widget.video

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.SimpleCache

/**
 * 视频播放view
 * 1. 使用缓存数据源，边下边播。
 */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context, attrs, defStyleAttr
) {

    companion object {
        private const val TAG = "VideoPlayerView"
    }

    /**
     * Created once in initPlayer during init and shared by every playback helper below.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Stored so initPlayer and setIsLooper apply the same repeat setting; false means repeat off.
     */
    private var isLooper = false
    private var mediaSource: ExtractorMediaSource? = null
    private var cache: SimpleCache? = null
    private var videoUrl: String? = null
    /**
     * Assigned in initCacheDataSource during init, before any public method can call
     * prepareMediaSource.
     */
    private lateinit var cacheDataSourceFactory: CacheDataSourceFactory
    /**
     * Both release() and onDetachedFromWindow reach doRelease; this flag keeps stop, release and
     * the listener call to a single run.
     */
    private var mReleased = false
    private var onReleaseListener: (() -> Unit)? = null
    /**
     * When true, onVisibilityChanged starts playback on VISIBLE and pauses it otherwise.
     */
    private var isAutoPlay = true

    /**
     * Inflation must come first because initPlayer looks up player_view in the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.framework_video_play_view, this)
        initView()
    }

    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(context).build()
        setLooperMode(isLooper)
        (findViewById<PlayerView>(R.id.player_view))?.apply {
            setPlayer(this@VideoPlayerView.player)
        }
    }

    private fun setLooperMode(isLooper: Boolean) {

        player?.apply {
            // REPEAT_MODE_ALL replays the prepared source when it ends, which loops the single
            // video.
            repeatMode = when (isLooper) {
                true -> Player.REPEAT_MODE_ALL
                else -> Player.REPEAT_MODE_OFF
            }
        }
    }

    fun setResizeMode(resizeMode: Int) {
        (findViewById<PlayerView>(R.id.player_view))?.apply {
            this.resizeMode = resizeMode
        }
    }

    fun setOnReleaseListener(onReleaseListener: () -> Unit) {
        this.onReleaseListener = onReleaseListener
    }

    /**
     * Reads hit the cache first and misses go to the HTTP factory, with FileDataSource reading
     * cached files and the sink writing new data. A Long.MAX_VALUE fragment size keeps each cached
     * stream in one file. FLAG_BLOCK_ON_CACHE waits while another reader holds the same span, and
     * FLAG_IGNORE_CACHE_ON_ERROR falls back to the network after a cache error.
     */
    private fun initCacheDataSource() {
        val videoCache = VideoCache.getCache(context)
        val cacheDataSinkFactory = CacheDataSinkFactory(videoCache, Long.MAX_VALUE)
        cacheDataSourceFactory = CacheDataSourceFactory(
            videoCache, HttpClientProvider.getDataSourceFactory(context), FileDataSource.Factory(),
            cacheDataSinkFactory, CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null
        )
        FrameworkLog.LogHelper.logWarning(TAG, "anchor smallVideoUrl $videoUrl")
        // During init videoUrl is still null, so this call prepares nothing.
        prepareMediaSource()
    }

    /**
     * 更新video 数据源，以备重新播放视频循环播放
     */
    private fun prepareMediaSource() {
        // A null or empty URL leaves the current media source and player untouched.
        if (!TextUtils.isEmpty(videoUrl)) {
            // Each call builds a fresh source for the current URL, replacing the previous one.
            mediaSource = ExtractorMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl))
            player?.apply {
                prepare(mediaSource)
            }
        }
    }

    private fun initView() {
        FrameworkLog.LogHelper.logInfo(TAG, "initView")
        initPlayer()
        initCacheDataSource()
    }

    fun setIsLooper(isLooper: Boolean) {
        this.isLooper = isLooper
        setLooperMode(isLooper)
    }

    fun setVideoEventListener(listener: Player.EventListener) {
        player?.addListener(listener)
    }

    /**
     * playWhenReady is set before prepare, so playback begins as soon as the new source has
     * buffered.
     */
    fun setVideoUrl(url: String) {
        this.videoUrl = url
        FrameworkLog.LogHelper.logWarning(TAG, "duration:${player?.duration}")
        startPlayback()
        prepareMediaSource()
    }

    fun setAutoPlay(isAutoPlay: Boolean) {
        this.isAutoPlay = isAutoPlay
    }

    /**
     * The player is stopped before release, the cache field is released only if set, and the
     * listener is called last.
     */
    private fun doRelease() {
        if (mReleased) {
            return
        }
        mReleased = true
        player?.apply {
            stop()
            release()
        }
        cache?.release()
        cache = null
        onReleaseListener?.invoke()
    }

    fun release() {
        doRelease()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        doRelease()
    }

    /**
     * Only clears playWhenReady when isPlaying reports true.
     */
    private fun pausePlayback() {
        if (isPlaying()) {
            player?.playWhenReady = false
        }
    }

    private fun startPlayback() {
        if (!isPlaying()) {
            player?.playWhenReady = true
        }
    }

    /**
     * Counts as playing whenever the player is neither ENDED nor IDLE and playWhenReady is set, so
     * buffering with playWhenReady counts; with no player the result is false.
     */
    private fun isPlaying() =
        player?.run {
            playbackState != Player.STATE_ENDED
                    && playbackState != Player.STATE_IDLE
                    && playWhenReady
        } ?: false


    /**
     * Fires for visibility changes of this view or any ancestor; ignored entirely when auto-play
     * is off.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isAutoPlay) {
            if (visibility == View.VISIBLE) {
                startPlayback()
            } else {
                pausePlayback()
            }
        }
    }
}
