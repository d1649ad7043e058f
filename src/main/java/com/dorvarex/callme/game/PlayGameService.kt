/*
 * Drives the in-room party games for an activity. It attaches marquee and sticker animation views
 * to caller-given layouts, asks the activity-scoped PlayGameViewModel to load game and sticker
 * lists, and plays game broadcasts as they arrive. Marquee broadcasts go through broadcastQueue.
 * The view model's selectedCount acts as a busy flag: it is set to 0 when an animation starts and
 * back to 1 when the game is released, and it decides whether a new broadcast plays at once or
 * waits. Results go out as GameEvent posts on RxBus or, for stickers, through ComponentRegistry,
 * and the host menu is chosen from the same flag.
 */
package com.dorvarex.callme.game

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.game.bean.StickerSVGBean
import com.dorvarex.callme.game.dialog.GamesStartDialog
import com.dorvarex.callme.game.dialog.PlayGamesMenuDialog
import com.dorvarex.callme.game.dialog.PlayGamesResultDialog
import com.dorvarex.callme.game.event.StickerResultEvent
import com.dorvarex.callme.game.model.GameBroadCastExtend
import com.dorvarex.callme.game.model.GameEvent
import com.dorvarex.callme.game.model.GameVO
import com.dorvarex.callme.game.model.MarqueeData
import com.dorvarex.callme.game.model.RoomBroadcastForGameVO
import com.dorvarex.callme.game.model.RoomPositionData
import com.dorvarex.callme.game.resource.MarqueeResources
import com.dorvarex.callme.game.viewmodel.PlayGameViewModel
import com.dorvarex.callme.game.widget.MarqueeAnimView
import com.dorvarex.callme.game.widget.StickerAnimView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IGameService::class)
class PlayGameService : IGameService {

    companion object

    /**
     * Holds broadcasts that arrive while a marquee game is busy; only the last element is ever
     * played.
     */
    private val broadcastQueue = ArrayDeque<RoomBroadcastForGameVO>()

    /**
     * Each layout gets one new animation view added, while the play methods only look at child 0
     * of their layout.
     */
    override fun initPlayGameData(activity: FragmentActivity, sid: Long, roomType: Int, gameLayoutId: Int, stickerLayoutId: Int) {
        //init view
        val layoutGame = activity.findViewById<FrameLayout>(gameLayoutId)
        val layoutSticker = activity.findViewById<FrameLayout>(stickerLayoutId)
        layoutGame.addView(MarqueeAnimView(activity))
        layoutSticker.addView(StickerAnimView(activity))
        //fetch data
        val pagViewModel = ViewModelProviders.of(activity).get(PlayGameViewModel::class.java)
        pagViewModel.fetchGameList(sid, roomType)
        pagViewModel.fetchStickerList(sid, roomType)
        // Drops broadcasts still waiting from an earlier call so they are not played in this
        // session.
        broadcastQueue.clear()
        MarqueeResources.extractSound()
    }

    /**
     * A null activity is ignored because getViewModel needs a non-null activity.
     */
    override fun setGameStatus(gameStatus: Int, activity: FragmentActivity?) {
        if (activity != null) {
            getViewModel(activity).updateSelectedCount(gameStatus)
        }
    }


    /**
     * showMarqueeResult copes with this removal, since it adds a new view when child 0 is not a
     * MarqueeAnimView.
     */
    override fun quiteMarqueeGame(activity: FragmentActivity?, gameLayoutId: Int) {
        if (activity != null) {
            val layoutGame = activity.findViewById<FrameLayout>(gameLayoutId)
            layoutGame?.removeAllViews()
        }
    }

    /**
     * Both queries return false or null when no activity is given, without touching the view
     * model.
     */
    override fun isGameSupport(gameId: String, activity: FragmentActivity?): Boolean = activity?.run { getViewModel(this).hasGame(gameId) }
            ?: false

    override fun queryGameInfo(gameId: String, activity: FragmentActivity?): GameVO? = activity?.run { getViewModel(this).findGame(gameId) }

    /**
     * ViewModelProviders returns the same instance for the same activity, so every call here
     * shares one selectedCount, game list and maxSelection; callers must pass a non-null activity,
     * as !! throws otherwise.
     */
    private fun getViewModel(activity: FragmentActivity?) = ViewModelProviders.of(activity!!).get(PlayGameViewModel::class.java)

    /**
     * The broadcast is always queued first, and the busy check only decides whether to drain now.
     * With a null activity selectedCount is null, so the queue is drained at once and
     * showMarqueeResult discards the entry.
     */
    override fun startMarqueeGame(roomBroadCastForGame: RoomBroadcastForGameVO, activity: FragmentActivity?, gameLayoutId: Int) {
        broadcastQueue.addLast(roomBroadCastForGame)
        val selectedCount = activity?.let { getViewModel(it).selectedCount }

        // status 0 means a game is still running
        if (null == selectedCount || selectedCount != 0) {
            playNextQueuedGame(activity, gameLayoutId)
        } else {
            LogHelper.logWarning("GameService", "game is playing,wait for game end")
        }
    }

    /**
     * Example: broadcasts A, B and C arrive during one game, so the queue is [A,B,C]; the loop
     * polls A and B, and C is played. Called from startMarqueeGame and, after each game ends, from
     * beginQueuedGame, so anything queued while busy is picked up then.
     */
    private fun playNextQueuedGame(activity: FragmentActivity?, layoutGameId: Int) {
        // only the latest broadcast is played
        while (broadcastQueue.size > 1) {
            broadcastQueue.poll()
        }
        if (!broadcastQueue.isEmpty()) {
            val game = broadcastQueue.poll()
            LogHelper.logWarning("GameService", "gameQueue is not empty startGame:$game")
            showMarqueeResult(game, activity, layoutGameId)
        }
    }

    /**
     * 展示游戏结果
     */
    private fun showMarqueeResult(roomBroadCastForGame: RoomBroadcastForGameVO, activity: FragmentActivity?, layoutGameId: Int) {
        if (activity == null) return
        // extend is a JSON string parsed into GameBroadCastExtend. When its seat map is null,
        // nothing is shown, no callback fires and the busy flag stays unchanged, even though the
        // broadcast has already left the queue.
        val extend = Gson().fromJson(roomBroadCastForGame.extend, GameBroadCastExtend::class.java)
        val onMicUserInfoMap = extend.onMicGameUserInfoMap
        LogHelper.logWarning("GameService", "收到游戏广播 startMarqueeGame:$extend")
        if (onMicUserInfoMap != null) {
            val list = arrayListOf<RoomPositionData>()
            // Builds exactly six seat entries, 1 to 6. Example: map entries at keys 2 and 5, with
            // the key-5 item's micIndex equal to selectMicIndex, give onMic true for seats 2 and 5
            // and selected true for seat 5 only. selected compares the item's micIndex, not the
            // map key.
            for (index in 1..6) {
                val item = onMicUserInfoMap[index]
                val onMic = item != null
                val selected = item != null && item.micIndex == extend.selectMicIndex
                list.add(RoomPositionData(index, onMic, selected))
            }
            val layoutGame = activity.findViewById<FrameLayout>(layoutGameId)
            //选项
            val resultPicRes = if (roomBroadCastForGame.gameId == "roulette") R.drawable.result_roulette
            else if (roomBroadCastForGame.gameId == "truth_or_dare") R.drawable.result_truth_or_dare
            else -1
            //最终选中位置
            val resultResName = if (roomBroadCastForGame.gameId == "roulette") "result_roulette_final.svga"
            else if (roomBroadCastForGame.gameId == "truth_or_dare") "result_truth_or_dare_final.svga"
            else ""
            // Reuses the marquee view when it is child 0. Otherwise the layout is emptied and a
            // new view added, which covers the case where quiteMarqueeGame removed it.
            val child = layoutGame.getChildAt(0)
            val marqueeAnimView = if (child is MarqueeAnimView) child else {
                val marqueeView = MarqueeAnimView(activity)
                layoutGame.removeAllViews()
                layoutGame.addView(marqueeView)
                marqueeView
            }
            marqueeAnimView.startGame(MarqueeData(resultPicRes, resultResName, list), object : IGameCallback {
                override fun gameStart() {
                    // Marks the game busy so later broadcasts stay queued, then posts a type 0
                    // GameEvent with the selected seat.
                    getViewModel(activity).updateSelectedCount(0)
                    val event = GameEvent(0, roomBroadCastForGame.gameId, extend.selectMicIndex)
                    RxBus.getDefault().post(event)
                }

                override fun gameEnd() {
                    // Roulette releases the busy flag and plays the next queued broadcast at once.
                    // Every other game keeps the flag at 0 for five more seconds on the main
                    // thread, so broadcasts arriving in that window wait. The selected-user
                    // dispatch below runs right away in both cases, not after the delay.
                    if (roomBroadCastForGame.gameId == "roulette") {
                        beginQueuedGame(activity, layoutGameId)
                    } else {
                        val executor = AndroidSchedulers.mainThread()
                        executor.scheduleDirect(Runnable { beginQueuedGame(activity, layoutGameId) }, 5, TimeUnit.SECONDS)
                    }
                    dispatchSelectedUser(extend, roomBroadCastForGame.gameId, activity)
                }
            })
        }
    }

    /**
     * The flag is set to 1 before draining, so that the next game's gameStart can set it back to
     * 0.
     */
    private fun beginQueuedGame(activity: FragmentActivity, layoutGameId: Int) {
        getViewModel(activity).updateSelectedCount(1)
        playNextQueuedGame(activity, layoutGameId)
    }

    /**
     * For truth_or_dare, a type 3 event is posted on every client. Only the client whose user id
     * equals the selected seat's uid also opens the choice dialog, and its type 1 event is posted
     * only when the dialog reports selectFinish. Other games post type 1 directly, and a null seat
     * map posts nothing.
     */
    private fun dispatchSelectedUser(extend: GameBroadCastExtend, gameId: String, activity: FragmentActivity) {
        val onMicUserInfoMap = extend.onMicGameUserInfoMap
        if (onMicUserInfoMap != null) {
            val selectMicIndex = extend.selectMicIndex
            val selectUserInfo = onMicUserInfoMap[selectMicIndex]
            if (gameId == "truth_or_dare") {
                //选中我进行真心话大冒险
                if (selectUserInfo?.uid == UserIdUtils.getUserId()) {
                    LogHelper.logWarning("GameService", "我被选中进行真心话大冒险！uid:" + UserIdUtils.getUserId())
                    //显示选项对话框
                    val truthOrDareDialog = PlayGamesResultDialog.newInstance(selectMicIndex).apply {
                        setSelectTruthOrDareCallback(object : PlayGamesResultDialog.SelectTruthOrDareCallback {
                            override fun selectFinish() {
                                postGameEvent(gameId, selectMicIndex)
                            }
                        })
                    }
                    truthOrDareDialog.show(activity)
                }
                val gameEvent = GameEvent(3, gameId, selectMicIndex)
                RxBus.getDefault().post(gameEvent)
            } else {
                postGameEvent(gameId, selectMicIndex)
            }
        }
    }

    /**
     * Shared by the dialog callback and the non-truth_or_dare path, so both send the same type 1
     * event.
     */
    private fun postGameEvent(gameId: String, selectIndex: Int) {
        val gameEvent = GameEvent(1, gameId, selectIndex)
        RxBus.getDefault().post(gameEvent)
    }


    /**
     * Sticker broadcasts are not queued: each call plays on the current view straight away. The
     * view is reused or replaced by the same child-0 check used for the marquee.
     */
    override fun startStickerGame(roomBroadCastForGame: RoomBroadcastForGameVO, activity: FragmentActivity, gameLayoutId: Int) {
        val layoutGame = activity.findViewById<FrameLayout>(gameLayoutId)
        val child = layoutGame.getChildAt(0)
        val stickerAnimView = if (child is StickerAnimView) child else {
            val stickerView = StickerAnimView(activity.applicationContext)
            layoutGame.removeAllViews()
            layoutGame.addView(stickerView)
            stickerView
        }
        val stickerSvgBean = Gson().fromJson(roomBroadCastForGame.extend, StickerSVGBean::class.java)
        // When the broadcast only shows a result, maxSelection is left alone. Otherwise it is 4
        // while the sticker plays and 5 after it ends.
        val isOnlyShowResult = stickerSvgBean.isOnlyShowResult
        stickerAnimView.playSticker(stickerSvgBean, object : StickerAnimView.IStickerGameCallBack {
            override fun onGameStart() {
                if (!isOnlyShowResult) {
                    getViewModel(activity).maxSelection = 4
                }
            }

            override fun onGameEnd(stickerPlayer: StickerSVGBean) {
                sendStickerToBus(stickerPlayer)
                if (!isOnlyShowResult) {
                    getViewModel(activity).maxSelection = 5
                }
            }
        })
    }

    /**
     * Has no effect unless child 0 is a StickerAnimView, including when the layout is empty and
     * getChildAt returns null.
     */
    override fun stopStickerGame(activity: FragmentActivity, gameLayoutId: Int, macId: Int) {
        val layoutGame = activity.findViewById<FrameLayout>(gameLayoutId)
        val child = layoutGame.getChildAt(0)
        if (child is StickerAnimView) {
            child.stopSticker(macId)
        }
    }

    /**
     * Null or invalid activities are ignored, and non-hosts always get the games menu. For a host,
     * flag 0 shows a toast instead of a dialog. Flag 1 reopens the start dialog for the view
     * model's current game when one is set. Any other value, or no current game, opens the menu.
     */
    override fun showPlayGameMenu(activity: FragmentActivity?, isRoomHost: Boolean, sid: Long, roomType: Int) {
        if (activity == null || !ActivityUtils.isActivityValid(activity)) return
        val selectedCount = getViewModel(activity).selectedCount
        if (isRoomHost) {
            when {
                selectedCount == 0 -> tv.athena.util.toast.ToastUtil.show(BasicConfig.getAppContext().getString(R.string.game_in_progress))
                selectedCount == 1 -> {
                    val game = getViewModel(activity).currentGame
                    if (game != null) {
                        val gamesStartDialog = GamesStartDialog.newInstance(game)
                        gamesStartDialog.show(activity)
                    } else {
                        PlayGamesMenuDialog.newInstance().show(activity)
                    }
                }
                else -> PlayGamesMenuDialog.newInstance().show(activity)
            }
        } else {
            PlayGamesMenuDialog.newInstance().show(activity)
        }
    }

    /**
     * 转发给贴纸游戏
     */
    private fun sendStickerToBus(stickerPlayer: StickerSVGBean?) {
        // With a null stickerPlayer, uid and macId default to 0 and isOnlyShowResult to false, and
        // the other fields stay null. The names do not line up: gameName takes gamePicUrl,
        // gameResult takes gamePicUrlForBroadcast, and gameId takes gameResult.
        val event = StickerResultEvent().apply {
            this.uid = stickerPlayer?.uid ?: 0L
            this.nickName = stickerPlayer?.nickName
            this.avatar = stickerPlayer?.avatar
            this.sex = stickerPlayer?.sex
            this.macId = stickerPlayer?.macId ?: 0
            this.gameName = stickerPlayer?.gamePicUrl
            this.gameResult = stickerPlayer?.gamePicUrlForBroadcast
            this.gameId = stickerPlayer?.gameResult
            this.isOnlyShowResult = stickerPlayer?.isOnlyShowResult ?: false
        }
        tv.athena.core.sly.ComponentRegistry.sendMessage(event)
    }

    override fun checkGameEndWhenLiveEnd(micPosition: Int, activity: FragmentActivity) {
        // nothing is checked here
    }
}
