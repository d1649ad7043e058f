// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

public class ThunderNotification {
    /** Statistics of the joined room. */
    public static class RoomStats {
        public int totalDuration;
        public int txBitrate;
        public int rxBitrate;
        public int txAudioBitrate;
        public int rxAudioBitrate;
        public int txVideoBitrate;
        public int rxVideoBitrate;
    }
}
