// Stand-in for the maker's media framework GL texture (com.yy.mediaframework; not served by any
// registry): part of a renderer, so it keeps the texture's name and size and draws nothing.
package com.yy.mediaframework.gpuimage.util;

import java.util.concurrent.atomic.AtomicInteger;

public class GLTexture {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int target;
    private int textureId;
    private int width;
    private int height;

    public GLTexture(int target) {
        this.target = target;
    }

    public void create(int width, int height, int format) {
        if (textureId == 0) textureId = nextId.getAndIncrement();
        this.width = width;
        this.height = height;
    }

    /** Attaches this texture to the framebuffer as where the next passes draw. */
    public void bindFBO(int fbo) {
    }

    public void destory() {
        textureId = 0;
        width = 0;
        height = 0;
    }

    /** Trades texture names and sizes with the other texture (the ping-pong swap). */
    public void swapWith(GLTexture other) {
        int id = textureId, w = width, h = height;
        textureId = other.textureId;
        width = other.width;
        height = other.height;
        other.textureId = id;
        other.width = w;
        other.height = h;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTarget() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
