// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Keeps the rate of the last completed transfer, in bits per second. */
public final class DefaultBandwidthMeter implements BandwidthMeter {
    private volatile long bitrate = 1_000_000;

    public static final class Builder {
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }

    public void onTransfer(long bytes, long elapsedMs) {
        if (elapsedMs > 0) {
            bitrate = bytes * 8000 / elapsedMs;
        }
    }

    @Override
    public long getBitrateEstimate() {
        return bitrate;
    }
}
