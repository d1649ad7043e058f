// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Plays a sound file into the stream; here it only keeps its state (nothing is heard). Its events
 * reach the callback on the main thread after the call that caused them, in the order of the calls:
 * 0 and 2 (playing) on play, 4 on stop.
 */
public class ThunderAudioFilePlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IThunderAudioFilePlayerEventCallback callback;
    private String path;
    private boolean playing;
    private boolean publish;
    private boolean looping;
    private int volume = 100;
    private long positionMs;

    public boolean open(String path) {
        this.path = path;
        positionMs = 0;
        return path != null;
    }

    public void play() {
        playing = path != null;
        if (playing) {
            report(0);
            report(2);
        }
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = path != null;
    }

    public void stop() {
        playing = false;
        positionMs = 0;
        report(4);
    }

    private void report(int event) {
        IThunderAudioFilePlayerEventCallback target = callback;
        if (target != null) main.post(() -> target.onAudioFileStateChange(event, 0));
    }

    public void close() {
        stop();
        path = null;
    }

    public void enablePublish(boolean enable) {
        publish = enable;
    }

    public void setPlayerEventCallback(IThunderAudioFilePlayerEventCallback callback) {
        this.callback = callback;
    }

    public void setPlayVolume(int volume) {
        this.volume = volume;
    }

    public int setLooping(int cycle) {
        looping = cycle != 0;
        return 0;
    }

    public void setSemitone(int semitone) {
    }

    public void setTempo(float tempo) {
    }

    public void setPosition(int azimuth) {
    }

    public long getCurrentPlayTimeMS() {
        return positionMs;
    }

    public long getTotalPlayTimeMS() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
