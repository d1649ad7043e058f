/*
 * Plays short sounds from files or assets through one shared SoundPoolPlayer, which is created on
 * first use, and caches each path's sound ID so later plays skip loading. A fresh load installs a
 * load-complete listener that runs the callback and starts playback, while a cached ID plays at
 * once. release drops the player and the cache together, and the next play builds a new player.
 */
package com.dorvarex.callme.commonresource.util

import android.annotation.SuppressLint
import android.text.TextUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import java.io.File

class SoundPoolManager {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SoundPoolManager? = null

        /**
         * Double-checked locking on the volatile field yields a single instance across threads.
         */
        fun getInstance(): SoundPoolManager {
            if (null == instance) {
                synchronized(SoundPoolManager::class.java) {
                    if (null == instance) {
                        instance = SoundPoolManager()
                    }
                }
            }
            return instance!!
        }
    }

    private var soundPoolPlayer: SoundPoolPlayer? = null
    /**
     * Maps a path to the ID returned by load; IDs only hold for the pool that issued them, which
     * is why release clears this map.
     */
    private val cacheSoundIds = HashMap<String, Int?>()
    private var loadCount: Int = 0

    fun pause() {
        soundPoolPlayer?.pause()
    }

    fun playSoundFile(soundPath: String, loop: Int, callback: (()->Unit)?) {
        FrameworkLog.logWarning("DefaultSoundPoolMgr", "playSoundFilePath soundPath = " + soundPath + ",file.exist = " + File(soundPath).exists() + ",cacheSoundId = " + cacheSoundIds[soundPath])
        // A blank or missing path runs the callback without playing anything.
        if (TextUtils.isEmpty(soundPath) || !File(soundPath).exists()) {
            callback?.invoke()
            return
        }
        ensurePlayer()
        soundPoolPlayer?.let { player ->
            cacheSoundIds[soundPath]?.takeIf { it > 0 }?.let {
                callback?.invoke()
                player.play(it, 0, loop)
            } ?: run {
                soundPoolPlayer?.setOnLoadCompleteListener { _, sampleId, _ ->
                    callback?.invoke()
                    soundPoolPlayer?.play(sampleId, loadCount, loop)
                }
                // loadCount rises before each load and serves as its priority, so the first load
                // uses priority 1, and the listener plays with whatever count is current when it
                // fires.
                cacheSoundIds[soundPath] = player.loadSound(soundPath, ++loadCount)
            }
        }
    }

    fun playSoundAsset(soundPath: String, loop: Int = 0, callback: (()->Unit)? = null) {
        FrameworkLog.logWarning("DefaultSoundPoolMgr", "playSoundAssetPath soundPath = " + soundPath + " ,cacheSoundId = " + cacheSoundIds[soundPath])
        // asset paths are not files on disk, so only emptiness is checked here
        if (TextUtils.isEmpty(soundPath)) {
            callback?.invoke()
            return
        }
        ensurePlayer()
        soundPoolPlayer?.let { player ->
            cacheSoundIds[soundPath]?.takeIf { it > 0 }?.let {
                callback?.invoke()
                player.play(it, 0, loop)
            } ?: run {
                soundPoolPlayer?.setOnLoadCompleteListener { _, sampleId, _ ->
                    callback?.invoke()
                    soundPoolPlayer?.play(sampleId, loadCount, loop)
                }
                val descriptor = BasicConfig.getAppContext().assets.openFd(soundPath)
                // use closes the asset descriptor once load returns; openFd throws if the asset
                // cannot be opened.
                cacheSoundIds[soundPath] = descriptor.use { player.loadSound(it, ++loadCount) }
            }
        }
    }

    fun release() {
        loadCount = 0
        cacheSoundIds.clear()
        soundPoolPlayer?.release()
        soundPoolPlayer = null
    }

    private fun ensurePlayer() {
        if (null == soundPoolPlayer) {
            soundPoolPlayer = SoundPoolPlayer()
            // This default listener plays once with no loop and only on status 0; the playSound
            // methods replace it before they load anything.
            soundPoolPlayer?.setOnLoadCompleteListener { _, sampleId, status ->
                if (status == 0) {
                    FrameworkLog.logWarning("DefaultSoundPoolMgr", "initSoundPoolPlayer setOnLoadComplete sampleId = $sampleId,status= $status")
                    soundPoolPlayer?.play(sampleId, loadCount, 0)
                }
            }
        }
    }
}
