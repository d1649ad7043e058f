/*
 * Receives audio-file player events from the Thunder SDK and passes each state change and
 * volume-progress callback straight to the base class without further handling.
 */
package com.dorvarex.live.media

import com.thunder.livesdk.IThunderAudioFilePlayerEventCallback

class AudioFilePlayerListener : IThunderAudioFilePlayerEventCallback() {
    override fun onAudioFileStateChange(nState: Int, nErrorCode: Int) {
        super.onAudioFileStateChange(nState, nErrorCode)
    }

    override fun onAudioFileVolume(nVolume: Long, nCurrentMS: Long, nTotalMS: Long) {
        super.onAudioFileVolume(nVolume, nCurrentMS, nTotalMS)
    }
}
