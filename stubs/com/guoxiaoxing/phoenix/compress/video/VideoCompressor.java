// Stand-in for the Phoenix media library's video compressor (com.guoxiaoxing.phoenix, not served by any
// registry). This machine has no hardware video encoder, so the video passes uncompressed: it is copied to
// the output path, which is returned as the real compressor returns it.
package com.guoxiaoxing.phoenix.compress.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoCompressor {
    public interface ProgressListener {
        void onProgress(float percent);
    }

    private static final VideoCompressor INSTANCE = new VideoCompressor();

    public static VideoCompressor getInstance() {
        return INSTANCE;
    }

    /** Writes the video to outputPath and returns that path, or null when the source cannot be read. */
    public String compressVideo(String sourcePath, String outputPath, ProgressListener listener)
            throws IOException {
        File source = new File(sourcePath);
        if (!source.isFile()) return null;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        if (listener != null) listener.onProgress(1f);
        return outputPath;
    }
}
