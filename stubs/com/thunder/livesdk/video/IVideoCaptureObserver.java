// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk.video;

public interface IVideoCaptureObserver {
    void onCaptureVideoFrame(int width, int height, byte[] data, int length, int imageFormat);
}
