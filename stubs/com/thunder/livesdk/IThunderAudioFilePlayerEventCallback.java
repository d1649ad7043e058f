// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

public abstract class IThunderAudioFilePlayerEventCallback {
    public void onAudioFileStateChange(int event, int errorCode) {
    }

    public void onAudioFileVolume(long volume, long currentMs, long totalMs) {
    }
}
