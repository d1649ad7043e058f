// Stand-in for the video compressor bundled with the customer-service SDK (com.mp4compose); not
// served by any registry. Only its listener is used.
package com.mp4compose.composer;

public class GPUMp4Composer {
    public interface Listener {
        void onProgress(double progress);

        void onCompleted(String outputPath);

        void onCanceled();

        void onFailed(Exception exception);
    }
}
