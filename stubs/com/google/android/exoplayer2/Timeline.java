// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
    };
}
