// Stand-in for the maker's media SDK (com.zalsaza media processing, not served by any registry): obfuscated spelling.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.common.e;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The video exporter: writes the source clip to the destination. There is no encoder here, so
 * the clip is written as it is, whatever quality and bitrate are asked for.
 */
public class m {
    private final String src;
    private final String dst;
    private IMediaListener listener;

    public m(Context context, String src, String dst, Object filterConfig) {
        this.src = src;
        this.dst = dst;
    }

    public m(Context context, String src, String dst, Object filterConfig, boolean withMusic, boolean local) {
        this(context, src, dst, filterConfig);
    }

    /** Export options. */
    public void a(e options) {
    }

    /** Video quality (CRF). */
    public void a(int quality) {
    }

    /** Video bitrate in Mbit/s. */
    public void b(float bitrate) {
    }

    public void a(IMediaListener listener) {
        this.listener = listener;
    }

    /** Exports, then tells the listener. */
    public void a() {
        if (listener != null) listener.onProgress(0f);
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(new File(dst))) {
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException ex) {
            if (listener != null) listener.onError(-1, ex.getMessage());
            return;
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
    }

    /** Exports in high quality. */
    public void b() {
        a();
    }

    /** Cancels a running export. */
    public void c() {
    }

    /** Releases the exporter. */
    public void d() {
        listener = null;
    }
}
