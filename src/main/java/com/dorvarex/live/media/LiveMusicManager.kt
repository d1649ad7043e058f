/*
 * Controls background music for the live room through a process-wide singleton whose companion
 * functions drive the audio file player obtained from the IMultiLiveService room manager. Each
 * call that takes a path first checks that the path is non-empty and the file exists, then issues
 * player commands through null-safe chains, so a missing service, room manager or player silently
 * skips them. Play state is kept in the singleton's volume field as 0 stop, 1 playing and 2 pause.
 * The chosen path is kept in musicPath and also stored in MultiProcessSharedPref so it can be
 * reloaded, while playback volume is persisted under its own key. Pause, resume and stop change
 * the state only for the path equal to musicPath, which playMusic sets, and releaseMusic tears
 * everything down without needing a path.
 */
package com.dorvarex.live.media

import android.annotation.SuppressLint
import android.text.TextUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.live2.api.IMultiLiveService
import com.dralavo.imgselector.loader.LocalResource
import java.io.File
import tv.athena.core.axis.ServiceAxis

/**
 * @Description 管理房间音乐
 */
class LiveMusicManager {

    // 为空时读取本地保存的已选音乐
    var musicPath: String? = null
        get() {
            // While the field is null, each read asks getSelectedMusic, so after a restart the
            // last path saved by playMusic comes back without anyone setting it.
            if(field == null)
                field = getSelectedMusic()
            return field
        }
    // 0: Stop   1: Playing   2: Pause
    var volume: Int = 0

    // 正在播放的item
    var playingItem: Pair<LocalResource, Int>? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: LiveMusicManager? = null

        fun getInstance(): LiveMusicManager =
            instance ?: synchronized(LiveMusicManager::class.java) {
                instance ?: LiveMusicManager().also { instance = it }
            }

        /**
         * Returns null when the service or its room manager is unavailable.
         */
        fun getCurrentRoomSid(): Long? {
            return ServiceAxis.getService(IMultiLiveService::class.java)
                ?.getMultiLiveRoomMgr()?.enterRoomSid
        }

        /**
         * 设置音乐播放音量
         */
        fun setMusicVolume(musicPath: String?, volume: Int) {
            if (!TextUtils.isEmpty(musicPath) && File(musicPath).exists()) {
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.setPlayVolume(musicPath!!, volume)
                // This runs even if a null in the chain skipped the player call, so the saved
                // volume can differ from what the player is using.
                saveMusicVolume(volume)
            }
        }

        /**
         * 停止播放
         */
        fun stopMusic(musicPath: String?) {
            if (!TextUtils.isEmpty(musicPath) && File(musicPath).exists()) {
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.stop(musicPath!!)
                // Stop is issued before destroy, so the player for this path is halted and then
                // released.
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.destroyAudioFilePlayer(musicPath!!)
                // The comparison reads musicPath through its getter, so it may load the saved
                // path; the state for any other path is left unchanged.
                if(musicPath == getInstance().musicPath)
                    getInstance().volume = 0
            }
        }

        /**
         * 暂停播放
         */
        fun pauseMusic(musicPath: String?) {
            if (!TextUtils.isEmpty(musicPath) && File(musicPath).exists()) {
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.pause(musicPath!!)
                if(musicPath == getInstance().musicPath)
                    getInstance().volume = 2
            }
        }

        /**
         * 继续播放
         */
        fun resumeMusic(musicPath: String?) {
            if (!TextUtils.isEmpty(musicPath) && File(musicPath).exists()) {
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.resume(musicPath!!)
                if(musicPath == getInstance().musicPath)
                    getInstance().volume = 1
            }
        }

        /**
         * 开始播放音乐
         */
        fun playMusic(musicPath: String?) {
            if (!TextUtils.isEmpty(musicPath) && File(musicPath).exists()) {
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.startPublishBgMusicConfig()
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.play(musicPath!!)
                // Looping is set after play, with -1 passed as the loop argument.
                ServiceAxis.getService(IMultiLiveService::class.java)
                    ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.setLooping(musicPath!!, -1)
                // Stores the path in memory and in preferences before marking state 1, so later
                // pause, resume and stop calls on the same path update the state.
                saveSelectedMusic(musicPath!!)
                getInstance().volume = 1
            }
        }

        private fun saveSelectedMusic(musicPath: String) {
            getInstance().musicPath = musicPath
            MultiProcessSharedPref.getInstance().putString("key_selected_music", musicPath)
        }

        fun getSelectedMusic(): String? {
            return MultiProcessSharedPref.getInstance()
                .getString("key_selected_music", "")
        }

        /**
         * 本地播放音乐的音量，可以设置
         */
        fun getMusicVolume(): Int {
            // Returns 50 when no volume has been saved yet.
            return MultiProcessSharedPref.getInstance().getInt("key_live_music_volume", 50)
        }

        private fun saveMusicVolume(volume: Int) {
            MultiProcessSharedPref.getInstance()
                .putInt("key_live_music_volume", volume)
        }

        /**
         * 停止并释放音乐播放
         */
        fun releaseMusic() {
            ServiceAxis.getService(IMultiLiveService::class.java)
                ?.getMultiLiveRoomMgr()?.stopPublishBgMusicConfig()
            // Unlike stopMusic, this destroys with no path argument and skips the file checks, and
            // it resets the state to 0 unconditionally.
            ServiceAxis.getService(IMultiLiveService::class.java)
                ?.getMultiLiveRoomMgr()?.getAudioFilePlayer()?.destroyAudioFilePlayer()
            getInstance().volume = 0
        }
    }
}
