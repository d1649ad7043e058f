// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk.video;

public interface IVideoDecodeObserver {
    void onVideoDecodeFrame(String uid, int width, int height, byte[] data, int dataLen, long renderTimeMs);
}
