// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    public final int minBufferMs;
    public final int maxBufferMs;

    DefaultLoadControl(int minBufferMs, int maxBufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
    }

    public static final class Builder {
        private int minBufferMs = 15000;
        private int maxBufferMs = 50000;
        private boolean prioritizeTime;

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritize) {
            prioritizeTime = prioritize;
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        /**
         * The built control keeps only the min and max buffer. The playback thresholds and time
         * priority are dropped, and ExoPlayer's range checks do not run.
         */
        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(minBufferMs, maxBufferMs);
        }
    }
}
