// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine and its builder. No QUIC or native network stack here: the built engine keeps the
 * settings, and its connections (CronetHttpURLConnection) use the platform's HTTP stack.
 */
public class ExperimentalCronetEngine extends CronetEngine {
    private final Builder settings;

    private ExperimentalCronetEngine(Builder builder) {
        super(builder.hostResolver);
        settings = builder;
    }

    public static class Builder {
        public static final int HTTP_CACHE_DISABLED = 0;
        public static final int HTTP_CACHE_IN_MEMORY = 1;
        public static final int HTTP_CACHE_DISK_NO_HTTP = 2;
        public static final int HTTP_CACHE_DISK = 3;

        final Context context;
        ICronetHostResolverDelegate hostResolver;
        String experimentalOptions;
        String storagePath;
        int httpCacheMode;
        long httpCacheMaxSize;
        boolean quic;
        boolean http2;
        boolean brotli;
        boolean networkQualityEstimator;
        final List<String> quicHints = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableNetworkQualityEstimator(boolean value) { networkQualityEstimator = value; return this; }
        public Builder setExperimentalOptions(String options) { experimentalOptions = options; return this; }
        public Builder setHostResolver(ICronetHostResolverDelegate resolver) { hostResolver = resolver; return this; }
        public Builder enableBrotli(boolean value) { brotli = value; return this; }
        /**
         * The alternate port is dropped here; Cronet keeps the host, port and alternate port
         * together as one QUIC hint.
         */
        public Builder addQuicHint(String host, int port, int alternatePort) { quicHints.add(host + ":" + port); return this; }
        public Builder setStoragePath(String path) { storagePath = path; return this; }
        /**
         * Cronet rejects a disk cache mode when no storage path was set first; this stub does no
         * such check.
         */
        public Builder enableHttpCache(int mode, long maxSize) { httpCacheMode = mode; httpCacheMaxSize = maxSize; return this; }
        public Builder enableHttp2(boolean value) { http2 = value; return this; }
        public Builder enableQuic(boolean value) { quic = value; return this; }

        public ExperimentalCronetEngine build() {
            return new ExperimentalCronetEngine(this);
        }
    }
}
