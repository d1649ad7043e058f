/*
 * Declares the room game operations. These cover starting and stopping sticker and marquee games
 * inside a caller-supplied container view, syncing a game already running when a room is entered,
 * and ending games when the host leaves the mic. The interface also covers checking whether a game
 * id is supported, looking up its GameVO, and showing the game menu. Callers pass the hosting
 * FragmentActivity, and container ids are marked @IdRes.
 */
package com.dorvarex.callme.game

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.game.model.GameVO
import com.dorvarex.callme.game.model.RoomBroadcastForGameVO

interface IGameService {

    fun setGameStatus(gameStatus:Int,activity: FragmentActivity?)
    /**
     * 开启贴纸游戏
     */
    fun startStickerGame (roomBroadCastForGame: RoomBroadcastForGameVO,activity:FragmentActivity,@IdRes gameLayoutId:Int);

    /**
     * 停止游戏
     */
    fun stopStickerGame(activity: FragmentActivity,@IdRes gameLayoutId:Int,macId:Int);

    /**
     * 开启跑道游戏
     */
    fun startMarqueeGame(roomBroadCastForGame: RoomBroadcastForGameVO,activity:FragmentActivity?,@IdRes gameLayoutId:Int);

    /**
     * 退出跑道游戏
     */
    fun quiteMarqueeGame(activity: FragmentActivity?,@IdRes gameLayoutId:Int)

    /**
     * 房主下麦 需要关闭正在进行的游戏
     */
    fun checkGameEndWhenLiveEnd(micPosition:Int,activity: FragmentActivity)

    /**
     * 进入房间时  如果有游戏正在进行则需要进行同步
     */
    fun initPlayGameData(activity: FragmentActivity,sid:Long,roomType:Int,@IdRes gameLayoutId:Int,@IdRes stickerLayoutId:Int)
    /**
     * 是否支持某个游戏
     */
    fun isGameSupport(gameId:String,activity: FragmentActivity?):Boolean
    /*
    * 查询游戏信息
    * */
    fun queryGameInfo(gameId:String,activity: FragmentActivity?):GameVO?

    fun showPlayGameMenu(activity: FragmentActivity?,isRoomHost:Boolean,sid: Long,roomType:Int)



    class Placeholder {

    }

    companion object {


    }
}
