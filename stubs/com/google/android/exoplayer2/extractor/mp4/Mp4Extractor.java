// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public final class Mp4Extractor {
    public static final ExtractorsFactory FACTORY = new ExtractorsFactory() {
    };

    private Mp4Extractor() {
    }
}
