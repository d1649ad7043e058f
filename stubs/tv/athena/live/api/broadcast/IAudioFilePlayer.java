// Stand-in for the maker's live SDK sound-file player api (tv.athena.live.api.broadcast; not served by any registry).
package tv.athena.live.api.broadcast;

import com.thunder.livesdk.IThunderAudioFilePlayerEventCallback;

/** Plays sound files into the stream, one player per path. */
public interface IAudioFilePlayer {
    /** Playing progress of a file. */
    interface AudioPlayerCallback {
        void onAudioFileVolume(long volume, long currentMs, long totalMs);
    }

    int play(String audioPath);

    int play(String audioPath, IThunderAudioFilePlayerEventCallback callback, Boolean enablePublish);

    int enablePublish(String audioPath, boolean enablePublish);

    int pause(String audioPath);

    int resume(String audioPath);

    int stop(String audioPath);

    int close(String audioPath);

    int setPlayerEventCallback(String audioPath, IThunderAudioFilePlayerEventCallback callback);

    Long getCurrentPlayTimeMS(String audioPath);

    Long getTotalPlayTimeMS(String audioPath);

    void destroyAudioFilePlayer();

    int destroyAudioFilePlayer(String audioPath);

    void setPlayVolume(String audioPath, int volume);

    int setLooping(String audioPath, int cycle);

    void setSemitone(String audioPath, int semitone);

    void setTempo(String audioPath, float tempo);

    void setPosition(String audioPath, int azimuth);

    void addAudioPlayerCallback(String audioPath, AudioPlayerCallback callback);
}
