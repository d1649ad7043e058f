// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

/** Plays a sound file into the stream; here it only keeps its state (nothing is heard). */
public class ThunderAudioFilePlayer {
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
        if (callback != null && playing) callback.onAudioFileStateChange(0, 0);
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
        if (callback != null) callback.onAudioFileStateChange(4, 0);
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
