// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "PlaybackParameters(speed=" + speed + ")";
    }
}
