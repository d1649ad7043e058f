/*
 * Runs the sticker mini-game animations for up to seven seats, one SVGAImageView child of
 * sticker_root per seat, indexed by seat id minus one. playSticker starts a seat's sticker, or
 * queues it in one queue shared by all seats if that seat's view is still visible. stopSticker
 * clears the seat and promotes the oldest sticker queued for that same seat. A sticker either
 * shows its result picture at once, or plays its SVGA once and then shows the picture. Start and
 * end are reported through the slot's callback, and dice games also play a sound.
 */
package com.dorvarex.callme.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.game.R
import com.dorvarex.callme.game.resource.MarqueeResources
import com.dorvarex.callme.game.bean.StickerSVGBean
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.thunder.livesdk.IThunderAudioFilePlayerEventCallback
import java.io.File
import java.net.URL
import java.util.IdentityHashMap
import java.util.concurrent.LinkedBlockingQueue
import tv.athena.live.api.broadcast.IAudioFilePlayer

/**
 *    表情小游戏 Svg View
 *    控制表情小游戏的所有动画表现
 */
class StickerAnimView : ConstraintLayout {

    /**
     * 表情小游戏的结果回调
     */
    interface IStickerGameCallBack {
        /**
         * Called when the result is shown, and also when the animation fails to load.
         */
        fun onGameEnd(stickerPlayer: StickerSVGBean)
        /**
         * Called only after the animation has decoded and started.
         */
        fun onGameStart()
    }

    //表情小游戏的callback
    private val stickerCallbacks = hashMapOf<Int, IStickerGameCallBack?>()

    //位置被占用时排队等待播放的表情游戏
    private val pendingQueue = LinkedBlockingQueue<StickerSVGBean?>()

    //排队表情游戏各自的callback
    private val pendingCallbacks = IdentityHashMap<StickerSVGBean, IStickerGameCallBack?>()

    /**
     * One entry per slot, seeded by initSlots with seven empty beans; null marks a stopped slot,
     * which updateSlot uses to choose between hiding and playing.
     */
    private val mDataList: ArrayList<StickerSVGBean?> by lazy { arrayListOf<StickerSVGBean?>() }

    /**
     * 表情游戏的声音资源路径
     */
    val gameSoundParent = MarqueeResources.marqueeDir + "sound/"

    private val diceSoundPath = gameSoundParent + "dice.mp3"

    /**
     * Only logs the error code of each state change the audio player reports.
     */
    class SoundStateCallback : IThunderAudioFilePlayerEventCallback() {
        override fun onAudioFileStateChange(state: Int, error: Int) {
            super.onAudioFileStateChange(state, error)
            FrameworkLog.logWarning(TAG, "loadSoundMedium onAudioFileStateChange:$error")
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_svg_sticker, this)
        initSlots()
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * init svga slots
     */
    private fun initSlots() {
        // Assumes sticker_root has at least seven children; each one starts INVISIBLE, which
        // playSticker treats as free.
        repeat(7) {
            mDataList.add(StickerSVGBean())
            findViewById<ConstraintLayout>(R.id.sticker_root)?.getChildAt(it)?.visibility = INVISIBLE
        }
    }

    /**
     * 播放表情游戏
     * @param stickerData 表情游戏的数据以及资源
     * @param callBack 表情游戏的结果回调
     */
    fun playSticker(stickerData: StickerSVGBean, callBack: IStickerGameCallBack) {
        // macId is 1-based: macId 3 gives pos 2, the third child. A macId outside 1..7 finds no
        // child, reaches the else branch and fails on mDataList.
        val pos = stickerData.macId - 1
        val imageView = findViewById<ConstraintLayout>(R.id.sticker_root)?.getChildAt(pos) as? SVGAImageView
        // A seat whose view is still visible is busy. The sticker waits in a single queue shared
        // by all seats, and this callBack is kept with it.
        if (imageView != null && imageView.visibility == VISIBLE) {
            pendingCallbacks[stickerData] = callBack
            pendingQueue.offer(stickerData)
        } else {
            stickerCallbacks[pos] = callBack
            mDataList[pos] = stickerData
            updateSlot(pos)
        }
    }

    /**
     * 停止当前播放的表情
     * @param macId 座位Id
     */
    fun stopSticker(macId: Int) {
        val pos = macId - 1
        // Nulling the slot makes updateSlot hide the view and then start any sticker queued for
        // this seat.
        mDataList[pos] = null
        updateSlot(pos)
    }

    private fun updateSlot(position: Int) {
        val svgaImageView = findViewById<ConstraintLayout>(R.id.sticker_root)?.getChildAt(position)
        if (svgaImageView is SVGAImageView) {
            val stickerBean = mDataList[position]
            if (stickerBean == null) { // not play
                svgaImageView.stopAnimation(true)
                svgaImageView.setImageDrawable(null)
                svgaImageView.visibility = INVISIBLE

                // The first sticker queued for this seat plays here, with the callback queued with it.
                val newStickerBean = pendingQueue.firstOrNull { it?.macId == position + 1 }
                if (newStickerBean == null) {
                    // The slot's callback is dropped only when nothing is waiting for this seat.
                    stickerCallbacks[position] = null
                } else {
                    pendingQueue.remove(newStickerBean)
                    stickerCallbacks[position] = pendingCallbacks.remove(newStickerBean)
                    mDataList[position] = newStickerBean
                    // The recursive call sees a non-null bean and goes straight to playSlotAnim,
                    // using the callback restored just above.
                    updateSlot(position)
                }
                FrameworkLog.logError(TAG, "stop sticker game, , pos=$position")
            } else {
                playSlotAnim(svgaImageView, stickerBean, position)
            }
        }
    }

    private fun playSlotAnim(svgaView: SVGAImageView, stickerData: StickerSVGBean, position: Int) {
        svgaView.visibility = VISIBLE
        // Result-only stickers skip the animation: onGameEnd fires at once and onGameStart never
        // fires.
        if (stickerData.isOnlyShowResult) {
            stickerCallbacks[position]?.onGameEnd(stickerData)
            GlideUtils.load(svgaView, stickerData.gamePicUrl)
        } else {
            svgaView.tag = stickerData.gameName
            // A single loop means onFinished fires after one pass and swaps the view to the result
            // picture.
            svgaView.loops = 1
            svgaView.callback = object : SVGACallback {

                override fun onPause() {

                }

                override fun onFinished() {
                    FrameworkLog.logError(TAG, "sticker animation onFinished")
                    stickerCallbacks[position]?.onGameEnd(stickerData)
                    GlideUtils.load(svgaView, stickerData.gamePicUrl)
                    // Any gameId containing sticker_dice counts as a dice game; a null gameId
                    // never matches.
                    if ((stickerData.gameId ?: "").contains("sticker_dice")) {
                        stopDiceSound()
                    }
                }

                override fun onRepeat() {
                }

                override fun onStep(frame: Int, percentage: Double) {

                }
            }

            loadSvgaAnim(svgaView, stickerData, position)
        }
    }

    private fun loadSvgaAnim(svgaView: SVGAImageView, stickerData: StickerSVGBean, position: Int) {
        val mSVGAParser = SVGAParser(svgaView.context)
        // URL(...) throws at once on a malformed gameAnimUrl, before any callback runs.
        mSVGAParser.decodeFromURL(URL(stickerData.gameAnimUrl), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaView.setVideoItem(videoItem)
                svgaView.startAnimation()
                stickerCallbacks[position]?.onGameStart()
                if ((stickerData.gameId ?: "").contains("sticker_dice")) {
                    playDiceSound()
                }

                FrameworkLog.logError(TAG, "start sticker game success, pos=$position")
            }

            override fun onError() {
                // A failed load still reports onGameEnd, without any earlier onGameStart, and
                // leaves the view visible.
                stickerCallbacks[position]?.onGameEnd(stickerData)
                FrameworkLog.logError(TAG, "start sticker game failed, pos=$position")
            }
        })
    }

    private fun playDiceSound() {
        // The sound plays only when the sound directory exists and the context supplies the room's
        // audio player; otherwise nothing happens.
        if (hasGameDir()) {
            getAudioFilePlayer()?.run {
                play(diceSoundPath, SoundStateCallback(), false)
                setLooping(diceSoundPath, 1)
            }
        }
    }

    private fun stopDiceSound() {
        if (hasGameDir()) {
            getAudioFilePlayer()?.run {
                stop(diceSoundPath)
            }
        }
    }

    /**
     * 获取房间的音频文件播放器
     */
    private fun getAudioFilePlayer(): IAudioFilePlayer? {
        // Null unless the view's context itself implements IMultiLiveRoomInfoMgr.
        return (context as? IMultiLiveRoomInfoMgr)?.getAudioFilePlayer()
    }

    private fun hasGameDir(): Boolean {
        // Checks only the directory, not dice.mp3 itself; the result is logged on each call.
        val dir = File(gameSoundParent)
        val exists = dir.exists()
        FrameworkLog.logWarning(TAG, "gameDir isExits:$exists")
        return exists
    }


    /**
     * Returning false means neither this view nor its children consume any touch, so touches pass
     * on to whatever the parent dispatches to next.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }


    companion object {

        private const val TAG = "StickerAnimView"
    }

}
