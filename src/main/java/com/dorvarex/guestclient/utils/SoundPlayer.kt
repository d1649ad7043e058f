/*
 * Plays asset sound files through one lazily created MediaPlayer and reloads it only when the path
 * or looping mode changes. play prepares synchronously and then reports success to a callback; the
 * two-argument play passes startOrRestart, so a successful prepare is followed by start. release
 * stops and drops the player, so the next play builds a new one.
 */
package com.dorvarex.guestclient.utils

import android.media.MediaPlayer
import com.dorvarex.callme.framework.util.BasicConfig

class SoundPlayer {
    private var mediaPlayer: MediaPlayer? = null
    private var currentPath: String? = null
    private var looping = false

    fun play(path: String?, looping: Boolean) {
        // startOrRestart receives true here, which skips its rewind branch and always calls start.
        play(path, looping, ::startOrRestart)
    }

    fun play(path: String?, looping: Boolean, callback: ((Boolean) -> Unit)? = null) {
        var needUpdatePath = false
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            needUpdatePath = true
        }
        // A null path loads nothing and never invokes the callback.
        path?.let {
            val isDiffPath = currentPath != path
            // Reload happens for a new player, a different path, or the same path with a changed
            // looping mode; the same path with looping switched from true to false reloads.
            needUpdatePath = needUpdatePath ||
                isDiffPath ||
                path == currentPath && this.looping != looping
            try {
                if (needUpdatePath) {
                    // reset returns the player to idle, which setDataSource requires when a source
                    // is already set.
                    mediaPlayer?.reset()
                    // use closes the asset descriptor once setDataSource has read it.
                    BasicConfig.getAppContext().assets.openFd(path).use { afd ->
                        mediaPlayer?.setDataSource(afd!!.fileDescriptor, afd.startOffset, afd.length)
                    }
                    mediaPlayer?.setVolume(1.0f, 1.0f)
                    // prepare is synchronous and blocks the calling thread until the file is
                    // ready.
                    mediaPlayer?.prepare()
                    mediaPlayer?.isLooping = looping
                    currentPath = path
                    this.looping = looping
                }
                // The callback also runs when nothing was reloaded, so replaying the same sound
                // starts it again.
                callback ?.invoke(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startOrRestart(restart: Boolean) {
        if (mediaPlayer == null) return
        // When the sound is already playing and restart is false, it is rewound to 0 instead of
        // being started again.
        if (mediaPlayer?.isPlaying == true && !restart) {
            mediaPlayer?.seekTo(0)
            return
        }
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying ?: false

    fun pause() {
        mediaPlayer?.apply {
            if (isPlaying) {
                try {
                    pause()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun release() {
        if (mediaPlayer == null) return
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaPlayer = null
        // Clearing the path and the player makes the next play build and load a fresh player.
        currentPath = null
    }
}
