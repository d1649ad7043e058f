// Stand-in for the maker's media framework GPU hook (com.yy.mediaframework; not served by any registry).
package com.yy.mediaframework.gpuimage.custom;

public interface IGPUProcess {
    void onInit(int textureTarget, int outputWidth, int outputHeight);

    void onDraw(int textureId, java.nio.FloatBuffer textureCoordBuffer);

    void onDestroy();

    void onOutputSizeChanged(int width, int height);
}
