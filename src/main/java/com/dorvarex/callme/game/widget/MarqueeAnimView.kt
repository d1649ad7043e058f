/*
 * Runs a three-stage marquee over up to six seat items in this layout and stops it on one chosen
 * participant. startGame loads seat data and item visuals, reports gameStart, and then chains the
 * stages fast, medium and slow. Each stage starts a looping sound and begins once the audio player
 * reports event 2, or begins at once when the sound directory is missing. It then runs an Rx
 * interval that moves the highlight through playGameList. Step counts are sized so each stage ends
 * on a known index, and the last stage lands on finalPosition, which plays a result sound and an
 * SVGA animation and then reports gameEnd. The stages share currentIndex, mItemDataList and the
 * disposables, and detaching from the window cancels every interval and stops all four sounds.
 */
package com.dorvarex.callme.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.dorvarex.callme.game.GameResources
import com.dorvarex.callme.game.IGameCallback
import com.dorvarex.callme.game.R
import com.dorvarex.callme.game.model.MarqueeData
import com.dorvarex.callme.game.model.MarqueeItemData
import com.dorvarex.callme.game.model.RoomPositionData
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.thunder.livesdk.IThunderAudioFilePlayerEventCallback

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

/**
 *@Description : 跑马灯动画统一处理View
 */
class MarqueeAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Default item image and result animation; startGame replaces both with values from
     * MarqueeData before bindItemViews applies them to the children.
     */
    private var marqueeDrawableId = R.drawable.result_roulette
    private var gameResultSvga = "result_roulette.svga"

    //游戏场景音效路径
    private val soundDir = GameResources.MarqueeResources.getMarqueeDir() + "sound/"
    /**
     * All four paths sit under soundDir, and hasSoundFiles checks only that directory, so the
     * directory alone decides whether a stage waits for audio.
     */
    private val fastSoundPath = soundDir + "fast.mp3"
    private val mediumSoundPath = soundDir + "medium.mp3"
    private val slowSoundPath = soundDir + "slow.mp3"
    private val resultSoundPath = soundDir + "result.mp3"

    private var round1Interval = 100L //每秒钟走10步
    private var round2Interval = 200L  //每秒钟走5步
    private var round3Interval = 500L //每秒钟走2步

    /**
     * Minimums are rounded up to a multiple of the participant count; round 3 also uses
     * round2MinCount as its base.
     */
    private var round1MinCount = 12 //第一阶段最小步数
    private var round2MinCount = 6 //第二阶段最小步数

    //当前下标
    private var currentIndex = -1
    /**
     * Index into playGameList, not a mic index, of the participant the marquee must stop on;
     * setRoomUserData assigns it.
     */
    private var finalPosition = 0

    private var gameCallback: IGameCallback? = null

    /**
     * Kept so onDetachedFromWindow can cancel whichever stage is still ticking.
     */
    private var round1Disposable: Disposable? = null
    private var round2Disposable: Disposable? = null
    private var round3Disposable: Disposable? = null

    /**
     * Mic indexes of participants in the order they appear in roomPositionData; this order is the
     * path the highlight walks.
     */
    private val playGameList = arrayListOf<Int>()

    //项配置的缓存
    private val mItemDataList by lazy {
        // Six slots, one per mic seat; slot i holds mic index i + 1 and matches child i of
        // marquee_root, so mic indexes must be 1..6.
        arrayListOf(
                MarqueeItemData(),
                MarqueeItemData(),
                MarqueeItemData(),
                MarqueeItemData(),
                MarqueeItemData(),
                MarqueeItemData()
        )
    }

    /**
     * Rounds the minimum up to a whole number of laps so that, starting from -1, round 1 ends on
     * the last participant; e.g. 5 players: 12 / 5 * 5 + 5 = 15 steps, ending at index 14 % 5 = 4.
     * Needs a non-empty playGameList, because a size of zero makes % throw ArithmeticException.
     */
    private fun getRound1Count(): Int {
        return if (round1MinCount % playGameList.size == 0) {
            round1MinCount
        } else {
            round1MinCount / playGameList.size * playGameList.size + playGameList.size //整数取整后*playGameList.size + playGameList.size
        }
    }

    /**
     * Same rounding as round 1, e.g. 4 players gives 6 / 4 * 4 + 4 = 8. Round 2 starts on the last
     * index and does whole laps, so it ends there too.
     */
    private fun getRound2Count(): Int {
        return if (round2MinCount % playGameList.size == 0) {
            round2MinCount
        } else {
            round2MinCount / playGameList.size * playGameList.size + playGameList.size //整数取整后*playGameList.size + playGameList.size
        }
    }

    /**
     * Round 3 starts on the last index, where step k lands on (k - 1) % size, so k = laps * size +
     * finalPosition + 1 stops exactly on finalPosition. Example: 4 players, finalPosition 1 gives
     * 4 + 2 = 6 steps, visiting 0,1,2,3,0,1. When the target is the last index, whole laps alone
     * end there.
     */
    private fun getRound3Count(): Int {
        return if (finalPosition == playGameList.size - 1) {
            round2MinCount / playGameList.size * playGameList.size
        } else {
            round2MinCount / playGameList.size * playGameList.size + finalPosition + 1
        }
    }

    init {
        inflate(context, R.layout.marquee_animation_view, this)
    }

    /**
     * Only round 1 resets the index; rounds 2 and 3 continue from where the last one stopped,
     * which their count formulas rely on.
     */
    private fun startRound1() {
        resetIndex()
        val round1Count = getRound1Count()
        LogHelper.logWarning("MarqueeAnimView", "round1Count:$round1Count")
        // interval with zero delay takes the first step at once; observeOn sends every tick to the
        // main thread so views are updated there. An error ends the stream without onComplete, so
        // the next stage never starts.
        round1Disposable = Observable.interval(0, round1Interval, TimeUnit.MILLISECONDS)
            .take(round1Count.toLong())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                advanceSelection()
            }, Round1ErrorHandler) {
                //第一阶段播放完成
                // 播放第二阶段音乐
                playMediumSoundPhase()
            }
    }

    private fun startRound2() {
        val round2Count = getRound2Count()
        LogHelper.logWarning("MarqueeAnimView", "round2Count:$round2Count")
        round2Disposable = Observable.interval(0, round2Interval, TimeUnit.MILLISECONDS)
            .take(round2Count.toLong())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                advanceSelection()
            }, Round2ErrorHandler) {
                //第二阶段播放完成
                // 播放第三阶段音乐
                playSlowSoundPhase()
            }
    }

    private fun startRound3() {
        val round3Count = getRound3Count()
        LogHelper.logWarning(
            "MarqueeAnimView",
            "round3Count:$round3Count finalPosition:$finalPosition"
        )
        round3Disposable =
            Observable.interval(0, round3Interval, TimeUnit.MILLISECONDS)
                .take(round3Count.toLong())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    advanceSelection()
                }, Round3ErrorHandler) {
                    // Completion means the highlight now rests on finalPosition; marking that slot
                    // final makes refreshMarqueeItems start the result sequence.
                    LogHelper.logWarning(
                        "MarqueeAnimView",
                        "finalPosition micIndex:" + playGameList[finalPosition]
                    )
                    //处理最终结果
                    mItemDataList[micIndexToPosition(playGameList[finalPosition])].apply {
                        this.isFinal = true
                    }
                    getAudioFilePlayer()?.stop(slowSoundPath)
                    refreshMarqueeItems()
                }
    }

    private fun resetIndex() {
        currentIndex = -1
    }

    /**
     * Wraps the index back to 0 after the last participant, so the highlight loops through
     * playGameList.
     */
    private fun advanceSelection() {
        currentIndex++
        if (currentIndex > playGameList.size - 1) {
            currentIndex = 0
        }
        LogHelper.logWarning("MarqueeAnimView", "currentIndex:$currentIndex")
        val selectMicPosition = playGameList[currentIndex]
        LogHelper.logWarning("MarqueeAnimView", "selectMicPosition:$selectMicPosition")

        //更新跑马灯状态
        mItemDataList.forEach { item ->
            item.apply {
                // Exactly the slots whose micPosition equals the current mic index are lit; all
                // the others are cleared on every step.
                this.isShowMarquee = micPosition == selectMicPosition
            }
        }
        refreshMarqueeItems()
    }

    /**
     * Maps slot i to child i of marquee_root. A final slot has its edge hidden and starts the
     * result audio; this runs only after round 3 marks it, because resetItemStates clears isFinal.
     */
    private fun refreshMarqueeItems() {
        val itemCount = mItemDataList.size
        for (position in 0 until itemCount) {
            val child = findViewById<ConstraintLayout>(R.id.marquee_root)?.getChildAt(position)
            LogHelper.logWarning("MarqueeAnimView", "marquee_root getChildAt:$child")
            val data = mItemDataList[position]
            if (child is MarqueeItemView) {
                data?.let {
                    LogHelper.logWarning(
                        "MarqueeAnimView",
                        "position:$position isShowMarquee:${data.isShowMarquee}"
                    )
                    child.setEdgeVisible(it.isShowMarquee)
                }
                if (data?.isFinal == true) {
                    LogHelper.logWarning("MarqueeAnimView", "position:$position isFinal")
                    child.setEdgeVisible(false) //移除跑马灯
                    playResultAudio(child)
                }
            }
        }
    }

    /**
     * Without the sound directory, the SVGA plays at once. Otherwise it waits for event 2 from the
     * result sound, which also stops the slow loop.
     */
    private fun playResultAudio(child: MarqueeItemView) {
        //加载并播放结果动画提示音效
        if (hasSoundFiles()) {
            getAudioFilePlayer()?.run {

                this.play(
                    resultSoundPath,
                    object : IThunderAudioFilePlayerEventCallback() {
                        override fun onAudioFileStateChange(event: Int, errorCode: Int) {
                            super.onAudioFileStateChange(event, errorCode)
                            LogHelper.logWarning(
                                "MarqueeAnimView",
                                "loadSoundResult onAudioFileStateChange:$errorCode"
                            )
                            if (event == 2) {
                                //停止慢速音乐
                                this@run.stop(slowSoundPath)
                                LogHelper.logWarning(
                                    "MarqueeAnimView",
                                    "loadSoundResult 声音加载完毕，播放结果动画"
                                )
                                playResultSvga(child)
                            }
                        }
                    },
                    false
                )
                //循环播放
                setLooping(resultSoundPath, -1)
            }
        } else {
            playResultSvga(child)
        }
    }

    private fun playResultSvga(child: MarqueeItemView?) {
        child?.let {
            it.playSvga(object : MarqueeItemView.ISvgaCallback {
                // The end of the SVGA ends the game: the looping result sound is stopped and
                // gameEnd is reported.
                override fun svgaEnd() {
                    //停止结果音效
                    getAudioFilePlayer()?.stop(resultSoundPath)
                    //上报游戏结束
                    gameCallback?.apply {
                        this.gameEnd()
                    }
                }

            })
        }
    }

    /**
     * Order matters: seat data must fill playGameList and finalPosition before the rounds read
     * them, and states are reset before the first refresh. Calling this again on the same view
     * reuses the six slots.
     */
    fun startGame(marqueeData: MarqueeData, callback: IGameCallback?) {
        gameCallback = callback //游戏回调

        setRoomUserData(marqueeData.roomPositionData)
        gameResultSvga = marqueeData.gameResultSvga
        marqueeDrawableId = marqueeData.marqueeDrawableId
        //重置数据状态
        resetItemStates()
        //绑定View
        bindItemViews()
        //上报游戏开始
        gameCallback?.apply {
            this.gameStart()
        }

        playFastSoundPhase()
    }

    /**
     * Applies the current drawable and result SVGA to every MarqueeItemView child and hides all
     * edges, so a new game starts with no highlight.
     */
    private fun bindItemViews() {
        val itemCount = mItemDataList.size
        for (position in 0 until itemCount) {
            val child = findViewById<ConstraintLayout>(R.id.marquee_root)?.getChildAt(position)
            LogHelper.logWarning("MarqueeAnimView", "marquee_root getChildAt:$child")
            if (child is MarqueeItemView) {
                val itemView = child
                itemView.setImageDrawable(context.resources.getDrawable(marqueeDrawableId))
                itemView.setGameResultSvga(gameResultSvga)
                itemView.setEdgeVisible(false)
            }
        }
    }

    /**
     * Null when the hosting context does not implement IMultiLiveRoomInfoMgr; every caller uses ?.
     * so sound calls are then skipped.
     */
    private fun getAudioFilePlayer() =
        (context as? IMultiLiveRoomInfoMgr)?.getAudioFilePlayer()

    private fun hasSoundFiles(): Boolean {
        //游戏场景音效目录
        val gameDir = File(soundDir)
        LogHelper.logWarning("MarqueeAnimView", "gameDir isExits:" + gameDir.exists())
        return gameDir.exists()
    }

    //第一阶段音乐播放
    private fun playFastSoundPhase() {
        // Round 1 is started from the audio callback, so the marquee begins only once the fast
        // sound reports event 2. The isAttachedToWindow check keeps a late callback from starting
        // rounds after detach.
        if (hasSoundFiles()) {
            getAudioFilePlayer()?.run {
                this.play(
                    fastSoundPath,
                    object : IThunderAudioFilePlayerEventCallback() {
                        override fun onAudioFileStateChange(event: Int, errorCode: Int) {
                            super.onAudioFileStateChange(event, errorCode)
                            LogHelper.logWarning("MarqueeAnimView", "loadSoundFast onAudioFileStateChange:$errorCode")
                            if (event == 2 && isAttachedToWindow) {
                                LogHelper.logWarning(
                                    "MarqueeAnimView",
                                    "loadSoundFast 音乐准备好，开始第一阶段动画"
                                )
                                //音乐准备结束之后，才开始跑马灯
                                startRound1()
                            }
                        }
                    },
                    false
                )
                //循环播放
                setLooping(fastSoundPath, -1)
            }
        } else {
            startRound1()
        }
    }

    //第二阶段音乐播放
    private fun playMediumSoundPhase() {
        // Stops the fast loop only after the medium sound is ready, so one stage's sound hands
        // over to the next without a gap.
        if (hasSoundFiles()) {
            getAudioFilePlayer()?.run {
                this.play(
                    mediumSoundPath,
                    object : IThunderAudioFilePlayerEventCallback() {
                        override fun onAudioFileStateChange(event: Int, errorCode: Int) {
                            super.onAudioFileStateChange(event, errorCode)
                            LogHelper.logWarning("MarqueeAnimView", "loadSoundMedium onAudioFileStateChange:$errorCode")
                            if (event == 2 && isAttachedToWindow) {
                                LogHelper.logWarning(
                                    "MarqueeAnimView",
                                    "loadSoundMedium 音乐准备好，开始第二阶段动画"
                                )
                                //停止第一阶段音乐
                                this@run.stop(fastSoundPath)

                                //音乐准备结束之后，才开始跑马灯
                                startRound2()
                            }
                        }
                    },
                    false
                )
                //循环播放
                setLooping(mediumSoundPath, -1)
            }
        } else {
            startRound2()
        }
    }

    //第三阶段音乐播放
    private fun playSlowSoundPhase() {
        // Same handover for the last stage: medium stops and round 3 begins when the slow sound
        // reports event 2.
        if (hasSoundFiles()) {
            getAudioFilePlayer()?.run {
                this.play(
                    slowSoundPath,
                    object : IThunderAudioFilePlayerEventCallback() {
                        override fun onAudioFileStateChange(event: Int, errorCode: Int) {
                            super.onAudioFileStateChange(event, errorCode)
                            LogHelper.logWarning("MarqueeAnimView", "loadSoundSlow onAudioFileStateChange:$errorCode")
                            if (event == 2 && isAttachedToWindow) {
                                LogHelper.logWarning(
                                    "MarqueeAnimView",
                                    "loadSoundSlow 音乐准备好，开始第三阶段动画"
                                )
                                //停止第二阶段音乐
                                this@run.stop(mediumSoundPath)
                                //音乐准备结束之后，才开始跑马灯
                                startRound3()
                            }
                        }
                    },
                    false
                )
                //循环播放
                setLooping(slowSoundPath, -1)
            }
        } else {
            startRound3()
        }
    }

    /**
     * Clears highlight and final flags left over from an earlier game on the same view.
     */
    private fun resetItemStates() {
        mItemDataList.forEach {
            it?.let { item ->
                item.isFinal = false
                item.isShowMarquee = false
            }

        }
    }

    /**
     * Every entry fills the slot for its mic index, but only entries with isPlayGame join the
     * walk. finalPosition becomes that entry's index in playGameList, e.g. a selected third
     * participant gives 2.
     */
    private fun setRoomUserData(roomPositionData: List<RoomPositionData>) {
        playGameList.clear()
        roomPositionData.forEach {
            mItemDataList[micIndexToPosition(it.micIndex)].apply {
                this.setRoomPositionData(it)
            }
            //添加参与游戏用的数据
            if (it.isPlayGame) {
                playGameList.add(it.micIndex)
            }
            if (it.isSelect) {
                finalPosition = playGameList.size - 1//最终的结果
            }
        }
    }

    /**
     * Returning false means neither this view nor its children handle any touch, so the marquee
     * cannot be interacted with.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    /**
     * 麦位转换成从0开始的下标
     */
    private fun micIndexToPosition(micIndex: Int): Int {
        // Mic indexes are 1-based; slot positions in mItemDataList and marquee_root are 0-based.
        return micIndex - 1
    }

    /**
     * Cancels all three intervals so no tick touches the views after detach, and stops every sound
     * because any stage may be playing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        round1Disposable.disposeQuietly()
        round2Disposable.disposeQuietly()
        round3Disposable.disposeQuietly()
        getAudioFilePlayer()?.run {
            stop(fastSoundPath)
            stop(mediumSoundPath)
            stop(slowSoundPath)
            stop(resultSoundPath)
        }
    }

    /**
     * Allows calling on a stage that never started, whose disposable is still null.
     */
    private fun Disposable?.disposeQuietly() {
        if (this != null && !this.isDisposed) {
            dispose()
        }
    }

    /**
     * Errors from each stage are only printed; the chain stops there and gameEnd is never
     * reported.
     */
    private object Round1ErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printError()
        }

        private fun Throwable.printError() {
            printStackTrace()
        }
    }

    private object Round2ErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printError()
        }

        private fun Throwable.printError() {
            printStackTrace()
        }
    }

    private object Round3ErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printError()
        }

        private fun Throwable.printError() {
            printStackTrace()
        }
    }
}
