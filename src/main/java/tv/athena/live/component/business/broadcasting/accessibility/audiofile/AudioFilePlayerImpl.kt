/*
 * Keeps one Thunder audio file player per file path and routes each per-file call to the player
 * cached under that path. Only play creates players: on the first call for a path it asks the
 * ThunderHandle for a player, opens the file and stores the result, and later calls for that path
 * reuse the stored entry. The other control methods look the path up in the shared players map,
 * act on the player if one is there, and return 0 or -1. The getters and setters do nothing, or
 * return null, when the path is unknown. destroyAudioFilePlayer hands players back to the
 * ThunderHandle and removes them from the map, so a later play on the same path opens a fresh
 * player.
 */
package tv.athena.live.component.business.broadcasting.accessibility.audiofile

import android.os.Handler
import android.os.Looper
import com.thunder.livesdk.IThunderAudioFilePlayerEventCallback
import com.thunder.livesdk.ThunderAudioFilePlayer
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle
import tv.athena.live.utils.LiveLogger

internal class AudioFilePlayerImpl(
    private val playerFactory: ThunderHandle?
) : IAudioFilePlayer {
    /**
     * Keyed by the audio path string exactly as passed in, so two different spellings of one file
     * get separate players. A value is null when the ThunderHandle was null at the time play
     * created the entry.
     */
    private val players = HashMap<String, ThunderAudioFilePlayer?>()
    /**
     * Bound to the main looper, so the stop posted from addAudioPlayerCallback runs on the main
     * thread whichever thread delivers the player event.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Returns the live map itself, not a copy, so callers see and can change the same entries this
     * class uses.
     */
    fun getPlayers() = players

    /**
     * Delegates with no callback and with publishing turned on.
     */
    override fun play(audioPath: String): Int {
        return play(audioPath, null, true)
    }

    /**
     * 播放音频
     * @param audioPath 音频文件的绝对路径
     *
     * @return 0: 请求播放成功
     */
    override fun play(
        audioPath: String,
        callback: IThunderAudioFilePlayerEventCallback?,
        enablePublish: Boolean?
    ): Int {
        LiveLogger.b("AudioFilePlayerImpl", "play $audioPath, $callback")

        // Tests with containsKey rather than a null check, so a path cached with a null player is
        // not created again on later calls.
        val player = if (players.containsKey(audioPath)) {
            players[audioPath]
        } else {
            // Creation and open happen once per path; playing a path again after stop reuses the
            // same opened player.
            val player = playerFactory?.createAudioFilePlayer()
            player?.open(audioPath)
            players[audioPath] = player
            LiveLogger.b("AudioFilePlayerImpl", "play ($audioPath)")
            player
        }
        // The callback is attached before play() so that it is in place when playback begins. A
        // null callback leaves any earlier callback on the player.
        callback?.let {
            LiveLogger.b("AudioFilePlayerImpl", "play setPlayerNotify($it)")
            player?.setPlayerEventCallback(it)
        }
        player?.play()
        // The publish setting is applied after play() is called; a null enablePublish leaves the
        // player's current setting unchanged.
        enablePublish?.let {
            LiveLogger.b("AudioFilePlayerImpl", "play enablePublish($it)")
            player?.enablePublish(it)
        }
       // Returns 0 in every case, because nothing here checks the outcome of create, open or play.
       return 0
    }

    /**
     * 开启关闭音频文件推流 mix 混音流程
     * @param audioPath 音频文件的绝对路径
     * @param enablePublish 为 true 时开启推流，为 false 时关闭推流
     *
     * @return 0: 设置播放成功 ; < 0: 设置播放失败
     */
    override fun enablePublish(audioPath: String, enablePublish: Boolean): Int {
        LiveLogger.b("AudioFilePlayerImpl", "enablePublish ($audioPath)")

        // Only looks the path up and never creates a player, so calling this before play for the
        // path returns -1.
        val player = players[audioPath]
        return if (player != null) {
            player.enablePublish(enablePublish)
            LiveLogger.b("AudioFilePlayerImpl", "enablePublish success")
            SDKERR_OK
        } else {
            LiveLogger.b("AudioFilePlayerImpl", "enablePublish failed players don't container")
            INVALID_FUNCTION_CALL
        }
    }

    /**
     * 暂停音频播放
     * @param audioPath 音频文件的绝对路径
     *
     * @return 0: 设置播放成功 ; < 0: 设置播放失败
     */
    override fun pause(audioPath: String): Int {
        // Acts only on a player that play created earlier, as enablePublish does.
        val player = players[audioPath]
        return if (player != null) {
            player.pause()
            LiveLogger.b("AudioFilePlayerImpl", "pause ($audioPath) success")
            SDKERR_OK
        } else {
            LiveLogger.b("AudioFilePlayerImpl", "pause failed players don't container")
            INVALID_FUNCTION_CALL
        }
    }

    /**
     * 恢复播放音频文件
     * @param audioPath 音频文件的绝对路径
     *
     * @return 0: 恢复播放成功 ; < 0: 恢复播放失败
     */
    override fun resume(audioPath: String): Int {
        val player = players[audioPath]
        return if (player != null) {
            player.resume()
            LiveLogger.b("AudioFilePlayerImpl", "resume ($audioPath) success")
            SDKERR_OK
        } else {
            LiveLogger.b("AudioFilePlayerImpl", "resume failed players don't container")
            INVALID_FUNCTION_CALL
        }
    }

    /**
     * 停止播放并结束音频文件的播放过程
     * @param audioPath 音频文件的绝对路径
     *
     * @return 0: 停止成功 ; < 0: 停止失败
     */
    override fun stop(audioPath: String): Int {
        // stop keeps the entry in the map, so a later play for this path reuses the player without
        // reopening the file.
        val player = players[audioPath]
        return if (player != null) {
            player.stop()
            LiveLogger.b("AudioFilePlayerImpl", "stop ($audioPath) success")
            SDKERR_OK
        } else {
            LiveLogger.b("AudioFilePlayerImpl", "stop failed players don't container")
            INVALID_FUNCTION_CALL
        }
    }

    /**
     * 关闭音频文件的播放
     * @param audioPath 音频文件的绝对路径
     *
     * @return 0: 关闭成功 ; < 0: 关闭失败
     */
    override fun close(audioPath: String): Int {
        // close also keeps the entry; a later play finds the cached player and does not call open
        // again.
        val player = players[audioPath]
        return if (player != null) {
            player.close()
            LiveLogger.b("AudioFilePlayerImpl", "close ($audioPath) success")
            SDKERR_OK
        } else {
            LiveLogger.b("AudioFilePlayerImpl", "close failed players don't container")
            INVALID_FUNCTION_CALL
        }
    }

    /**
     * 设置音频文件播放状态回调
     * @param audioPath 音频文件的绝对路径
     * @param callback 音频文件播放状态回调
     *
     * @return 0: 设置成功 ; < 0: 设置失败
     */
    override fun setPlayerEventCallback(audioPath: String, callback: IThunderAudioFilePlayerEventCallback): Int {
        val player = players[audioPath]
        return if (player != null) {
            player.setPlayerEventCallback(callback)
            LiveLogger.b("AudioFilePlayerImpl", "setPlayerNotify ($audioPath, $callback) success")
            SDKERR_OK
        } else {
            LiveLogger.b("AudioFilePlayerImpl", "setPlayerNotify failed players don't container")
            INVALID_FUNCTION_CALL
        }
    }

    /**
     * 调用 getCurrentPlayTimeMS() 方法获取当前播放进度
     * @param audioPath 音频文件的绝对路径
     *
     * @return 当前音频文件的播放时间点，单位毫秒，没有对应播放器时为 null
     */
    override fun getCurrentPlayTimeMS(audioPath: String): Long? {
        // Returns null both when the path has no entry and when its entry holds a null player.
        val player = players[audioPath]
        return player?.getCurrentPlayTimeMS()
    }

    /**
     * 调用 getTotalPlayTimeMS() 方法获取当前音频文件总长度
     * @param audioPath 音频文件的绝对路径
     *
     * @return 当前音频文件总长度，单位毫秒，没有对应播放器时为 null
     */
    override fun getTotalPlayTimeMS(audioPath: String): Long? {
        val player = players[audioPath]
        return player?.getTotalPlayTimeMS()
    }

    /**
     * 清除音频播放实例，释放资源
     */
    override fun destroyAudioFilePlayer() {
        LiveLogger.b("AudioFilePlayerImpl", "destroyAudioFilePlayer ")
        // Releases each cached player through the ThunderHandle, then empties the map so later
        // play calls start from scratch.
        players.forEach {
            playerFactory?.destroyAudioFilePlayer(players[it.key]!!)
        }
        players.clear()
    }

    /**
     * 清除指定音频播放实例，释放资源
     */
    override fun destroyAudioFilePlayer(audioPath: String): Int {
        val player = players[audioPath]
        return if (player != null) {
            LiveLogger.b("AudioFilePlayerImpl", "destroyAudioFilePlayer ($audioPath) ; player = $player")
            playerFactory?.destroyAudioFilePlayer(player)
            // Removing the entry means the next play for this path creates and opens a new player.
            players.remove(audioPath)
            SDKERR_OK
        } else {
            LiveLogger.b("AudioFilePlayerImpl", "destroyAudioFilePlayer failed players don't container")
            INVALID_FUNCTION_CALL
        }
    }

    /**
     * 调整音频文件的播放音量
     * @param audioPath 音频文件的绝对路径
     * @param volume 音频文件播放音量
     */
    override fun setPlayVolume(audioPath: String, volume: Int) {
        LiveLogger.b("AudioFilePlayerImpl", "setPlayVolume $audioPath, $volume ")
        // Returns nothing, so a call for an unknown path is silently ignored; setSemitone,
        // setTempo and setPosition behave the same way.
        val player = players[audioPath]
        player?.setPlayVolume(volume)
    }

    /**
     * 设置循环播放
     * @param audioPath 音频文件的绝对路径
     * @param cycle 循环播放次数
     */
    override fun setLooping(audioPath: String, cycle: Int): Int {
        LiveLogger.b("AudioFilePlayerImpl", "setLooping $audioPath, $cycle ")
        val player = players[audioPath]
        // Returns the player's own result, or 0 when no player exists for the path.
        return player?.setLooping(cycle) ?: 0
    }

    /**
     * 调整音频文件的播放 semitone
     * @param audioPath 音频文件的绝对路径
     * @param semitone 音频文件调整 semitone 值
     */
    override fun setSemitone(audioPath: String, semitone: Int) {
        LiveLogger.b("AudioFilePlayerImpl", "setSemitone $audioPath, $semitone ")
        val player = players[audioPath]
        player?.setSemitone(semitone)
    }

    /**
     * 调整音频文件的播放 tempo
     * @param audioPath 音频文件的绝对路径
     * @param tempo 音频文件调整 tempo 值
     */
    override fun setTempo(audioPath: String, tempo: Float) {
        LiveLogger.b("AudioFilePlayerImpl", "setTempo $audioPath, $tempo ")
        val player = players[audioPath]
        player?.setTempo(tempo)
    }

    /**
     * 立体声
     */
    override fun setPosition(audioPath: String, azimuth: Int) {
        LiveLogger.b("AudioFilePlayerImpl", "setPosition $audioPath, $azimuth ")
        val player = players[audioPath]
        player?.setPosition(azimuth)
    }

    /**
     * 添加 AudioPlayerCallback
     * @param audioPath 音频文件的绝对路径
     * @param callback 用户自定义的 AudioPlayerCallback
     */
    @Deprecated("该方法统一通过 play(..., callback ) 方法设置")
    override fun addAudioPlayerCallback(audioPath: String, callback: IAudioFilePlayer.AudioPlayerCallback) {
        // Replaces whatever callback play or setPlayerEventCallback attached earlier. Only volume
        // reports are forwarded to the caller's AudioPlayerCallback; state changes are handled
        // here.
        val player = players[audioPath]
        player?.setPlayerEventCallback(object : IThunderAudioFilePlayerEventCallback() {
            override fun onAudioFileStateChange(event: Int, errorCode: Int) {
                super.onAudioFileStateChange(event, errorCode)
                // 事件 6 时在主线程停止该播放器
                if (event == 6) {
                    // Looks the path up again when the posted task runs, so if the entry was
                    // destroyed in the meantime nothing is stopped.
                    handler.post {
                        LiveLogger.b("AudioFilePlayerImpl", "AudioFilePlayerImpl  onAudioFilePlay Stop ${Thread.currentThread()}")
                        players[audioPath]?.stop()
                    }
                }
            }

            override fun onAudioFileVolume(volume: Long, currentMs: Long, totalMs: Long) {
                callback.onAudioFileVolume(volume, currentMs, totalMs)
            }
        })
    }

    companion object {
        /**
         * Return codes of the per-path methods: 0 when a cached player handled the call, -1 when
         * the path has no non-null player.
         */
        private const val SDKERR_OK = 0
        private const val INVALID_FUNCTION_CALL = -1
    }
}
