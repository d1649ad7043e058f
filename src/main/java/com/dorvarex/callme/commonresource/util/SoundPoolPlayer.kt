/*
 * Wraps one lazily built SoundPool: loading from a path or an asset descriptor creates the pool,
 * and until then play returns -1 and pause does nothing. The load-complete listener is kept in a
 * field that the pool forwards to, so a listener set before the pool exists still takes effect.
 * Playback volume follows the music stream's current level.
 */
package com.dorvarex.callme.commonresource.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.dorvarex.callme.framework.util.BasicConfig

class SoundPoolPlayer {

    companion object {
        private val TAG = SoundPoolPlayer::class.java.simpleName
    }

    private var soundPool: SoundPool? = null
    private var loadListener: SoundPool.OnLoadCompleteListener? = null

    fun loadSound(audioPath: String, priority: Int): Int {
        ensureSoundPool()
        return soundPool!!.load(audioPath, priority)
    }

    fun loadSound(assetFileDescriptor: AssetFileDescriptor, priority: Int): Int {
        ensureSoundPool()
        return soundPool!!.load(assetFileDescriptor, priority)
    }

    /**
     * Returns -1 without a pool, otherwise the stream ID from SoundPool.play, which is 0 on
     * failure; the rate is fixed at 1.
     */
    fun play(soundId: Int, priority: Int = 0, loop: Int = 0): Int {
        if(null == soundPool){
            return -1
        }
        val volume = getVolume()
        return soundPool!!.play(soundId, volume, volume, priority, loop, 1f)
    }

    fun pause() {
        soundPool?.autoPause()
    }

    fun setOnLoadCompleteListener(listener: SoundPool.OnLoadCompleteListener) {
        loadListener = listener
        // Registering here covers a pool that already exists; otherwise ensureSoundPool wires the
        // stored field in later.
        soundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
            loadListener?.onLoadComplete(soundPool, sampleId, status)
        }
    }

    fun release() {
        soundPool?.release()
        soundPool = null
    }

    private fun ensureSoundPool() {
        if (null == soundPool) {
            val attrBuilder = AudioAttributes.Builder()
            attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA)
            attrBuilder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)

            // At most five sounds play at once; beyond that SoundPool stops lower-priority
            // streams.
            val streamMaxCount = 5
            soundPool = SoundPool.Builder()
                .setMaxStreams(streamMaxCount)
                .setAudioAttributes(attrBuilder.build())
                .build()
            soundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
                loadListener?.onLoadComplete(soundPool, sampleId, status)
            }
        }
    }

    private fun getVolume(): Float {
        val audioManager = BasicConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        val curVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Both channels get current over max of the music stream, e.g. level 6 of 15 gives 0.4.
        return (curVolume.toFloat() / maxVolume)
    }
}
