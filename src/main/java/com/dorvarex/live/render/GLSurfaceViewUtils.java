/*
 * Captures a GLSurfaceView as a Bitmap by hooking its renderer. attach reads the view's private
 * mRenderer field by reflection and swaps in a dynamic proxy, so after every onDrawFrame the GL
 * thread runs savePixels. captureBitmap raises a request flag and blocks on a condition; the next
 * drawn frame clears the flag, reads the framebuffer into the shared static pixels array with
 * glReadPixels and signals. The waiting thread then flips the rows and swaps red and blue into a
 * new bitmap. The size comes from the display metrics read in attach, so attach must run before
 * any capture.
 */
package com.dorvarex.live.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;

import com.dorvarex.callme.framework.log.FrameworkLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 处理GLSurfaceView截图。
 */
public class GLSurfaceViewUtils {
    /**
     * Pixel buffer.
     */
    private static int[] pixels;
    /**
     * OpenGL scene width.
     */
    private static int screenWidth;
    /**
     * OpenGL scene height.
     */
    private static int screenHeight;
    /**
     * Pixel lock.
     */
    private static final ReentrantLock pixelLock = new ReentrantLock();
    /**
     * Pixel condition.
     */
    private static final Condition pixelReady = pixelLock.newCondition();
    /**
     * The atomic boolean is a boolean flag that indicates the screenshot is requested or not.
     */
    private static AtomicBoolean screenShotRequested = new AtomicBoolean(false);

    /**
     * Attach onto GLSurfaceView.
     */
    public static void attach(GLSurfaceView view) {
        if (view == null) {
            return;
        }

        Renderer renderer = getRenderer(view);

        if (renderer == null) {
            return;
        }

        // The display's full pixel size, not the view's size, sets both the glReadPixels rectangle
        // and the bitmap size.
        screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        screenHeight = view.getResources().getDisplayMetrics().heightPixels;

        proxyRenderer(view, renderer);
    }

    /**
     * Clear the pixels.
     */
    public static void clearPixels() {
        pixels = null;
    }

    /**
     * Captures the current GLSurfaceView and returns it as a bitmap.
     *
     * @return a bitmap containing the current GLSurfaceView
     */
    public static synchronized Bitmap captureBitmap() {
        // Capturing callers are serialized, so only one at a time can raise the flag and wait.
        synchronized (pixelLock) {
            FrameworkLog.logWarning("GLSurfaceViewUtils", "sIsScreenShot.set(true)");
            pixelLock.lock();
            // The lock is taken before the flag is set, and savePixels must acquire it to signal,
            // so the signal cannot fire before await has released the lock and cannot be lost.
            screenShotRequested.set(true);

            FrameworkLog.logWarning("GLSurfaceViewUtils", "screenShot begin thread:" + Thread.currentThread());
            try {
                // Waits with no timeout; if the proxy was never installed or no frame is drawn,
                // this never returns.
                pixelReady.await();
            } catch (InterruptedException e) {
                // On interrupt the copy still runs on whatever pixels holds.
                FrameworkLog.logWarning("GLSurfaceViewUtils", "sLock.wait error:" + e);
            } finally {
                pixelLock.unlock();
            }

            FrameworkLog.logWarning("GLSurfaceViewUtils", "screenShot notify");

            int cacheBitmap[] = new int[screenWidth * screenHeight];
            try {
                int offset1, offset2;
                for (int i = 0; i < screenHeight; i++) {
                    offset1 = i * screenWidth;
                    // Row i goes to row height-1-i: with a height of 3, row 0 lands in row 2 and
                    // row 2 in row 0.
                    offset2 = (screenHeight - i - 1) * screenWidth;
                    for (int j = 0; j < screenWidth; j++) {
                        int texturePixel = pixels[offset1 + j];
                        int blue = (texturePixel >> 16) & 0xff;
                        int red = (texturePixel << 16) & 0x00ff0000;
                        // Keeps alpha and green and swaps the low and third bytes: 0xFF332211
                        // becomes 0xFF112233, moving red from the low byte read from GL into the
                        // ARGB position Bitmap expects.
                        int pixel = (texturePixel & 0xff00ff00) | red | blue;
                        cacheBitmap[offset2 + j] = pixel;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                FrameworkLog.logWarning("GLSurfaceViewUtils", "screenShot crash:" + e);
            }
            // RGB_565 drops alpha and lowers colour depth.
            Bitmap bitmap = Bitmap.createBitmap(cacheBitmap, screenWidth, screenHeight, Bitmap.Config.RGB_565);

            FrameworkLog.logWarning("GLSurfaceViewUtils", "create Bitmap:" + bitmap);
            return bitmap;
        }
    }

    /**
     * Proxy renderer, so that the pixels can be read after each drawn frame.
     */
    private static void proxyRenderer(GLSurfaceView view, Renderer renderer) {
        try {
            Object o = Proxy.newProxyInstance(renderer.getClass().getClassLoader(), new Class[]{Renderer.class}, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
                    // The real renderer runs first, so the frame is fully drawn before its pixels
                    // are read; the other Renderer methods pass straight through.
                    Object r = method.invoke(renderer, args);

                    if (method.getName().equals("onDrawFrame")) {
                        onFrameDrawn();
                    }
                    return r;
                }
            });

            Field mRenderer = GLSurfaceView.class.getDeclaredField("mRenderer");
            mRenderer.setAccessible(true);
            // If any reflective step fails, the view keeps its original renderer and no frame will
            // signal a capture.
            mRenderer.set(view, o);
        } catch (Throwable e) {
            FrameworkLog.logWarning("GLSurfaceViewUtils", "proxyGLRenderer error:" + e.getMessage());
        }
    }

    /**
     * Call on each OpenGL frame on the OpenGL thread.
     */
    static void onFrameDrawn() {
        savePixels();
    }

    /**
     * Saves the current OpenGL surface to a pixel array.
     * <p>
     * When a screenshot is requested, reads the pixels with glReadPixels and signals
     * the thread waiting in {@link #captureBitmap()}.
     * <p>
     * OpenGL 的原点在左下角，读出的行序是上下颠倒的，所以 captureBitmap 中会翻转象素矩阵。
     */
    private static void savePixels() {
        // compareAndSet makes exactly one frame serve each request; all other frames skip the
        // costly read.
        if (screenShotRequested.compareAndSet(true, false)) {
            if (pixels == null) {
                // The array is kept across captures and allocated again only after clearPixels.
                pixels = new int[screenWidth * screenHeight];
            }

            IntBuffer buffer = IntBuffer.wrap(pixels);
            buffer.position(0);
            GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

            pixelLock.lock();
            FrameworkLog.logWarning("GLSurfaceViewUtils", "sLock.lock();");
            try {
                // Wakes the thread waiting in captureBitmap, which then copies from pixels.
                pixelReady.signal();
            } finally {
                pixelLock.unlock();
                FrameworkLog.logWarning("GLSurfaceViewUtils", "sLock.unlock();");
            }

            FrameworkLog.logWarning("GLSurfaceViewUtils", "savePixels");
        }
    }

    private static Renderer getRenderer(GLSurfaceView view) {
        try {
            Field mRenderer = GLSurfaceView.class.getDeclaredField("mRenderer");
            mRenderer.setAccessible(true);
            return (Renderer) mRenderer.get(view);
        } catch (Throwable e) {
            // Any reflection failure yields null, which makes attach return without hooking.
            return null;
        }
    }
}
