// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
// A video decoded into a texture: there is no hardware decoder here, so a decoder never starts and
// the filter leaves the video out.
package com.zalsaza.gpuimagefilter.utils;

import android.media.MediaCodec;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class DecodeVideoWrapper {
    public final AtomicBoolean mInited = new AtomicBoolean(false);
    public final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    public final FrameBuffer mVideoFrameBuffer = new FrameBuffer();
    public final float[] mMatrix = new float[16];
    public long mStartTime2Background;
    public long mEndTime2Background;
    public long mVideoDuration;
    public boolean mLoop;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mRotation;
    private boolean useForPlayer;

    /** The frame buffer the decoded frame is drawn into. */
    public static class FrameBuffer {
        public void bind() {
        }

        public void unbind() {
        }

        public int getColorTextureId() {
            return -1;
        }
    }

    public DecodeVideoWrapper(boolean useForPlayer) {
        this.useForPlayer = useForPlayer;
    }

    public boolean initVideoExtractor(String path) {
        return path != null && new File(path).isFile();
    }

    public boolean initVideoDecoder() {
        return false;
    }

    public void initVideoTexture() {
    }

    public void setUseForPlayer(boolean useForPlayer) {
        this.useForPlayer = useForPlayer;
    }

    /** Seeks to the frame at timeMs; returns its texture id, -1 when none was decoded. */
    public int seekToVideoFrame(long timeMs) {
        return -1;
    }

    public int decodeVideoFrame() {
        return -1;
    }

    public void destroy() {
        mInited.set(false);
    }
}
