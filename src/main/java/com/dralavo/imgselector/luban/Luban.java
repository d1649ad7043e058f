/*
 * Builds a compressor in builder style: with() makes a fresh instance, each setter returns it for
 * chaining, and get() compresses the paths one by one on the calling thread. The returned list
 * holds one File per input path, in the same order.
 */
package com.dralavo.imgselector.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses pictures into a folder: each is decoded at the largest power-of-two reduction whose
 * long side stays at least 1280 px, then written as JPEG (or PNG when alpha is kept). Files up to
 * ignoreBy KB are returned as they are.
 */
public final class Luban {
    private final Context context;
    /**
     * load stores the caller's list itself, not a copy.
     */
    private List<String> paths = new ArrayList<>();
    private boolean focusAlpha;
    private String targetDir;
    /**
     * The default threshold is 100 KB, which is 102400 bytes.
     */
    private int ignoreByKb = 100;
    private OnRenameListener renameListener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> paths) {
        this.paths = paths;
        return this;
    }

    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreByKb = sizeKb;
        return this;
    }

    public Luban setRenameListener(OnRenameListener listener) {
        this.renameListener = listener;
        return this;
    }

    /**
     * An IOException on any path stops the loop, and the files already written for earlier paths
     * are not returned.
     */
    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (String path : paths) {
            results.add(compress(new File(path)));
        }
        return results;
    }

    private File compress(File source) throws IOException {
        // With the default threshold, a 90 KB file comes back as the original File. A missing file
        // has length 0, so it is also returned unchanged.
        if (source.length() <= ignoreByKb * 1024L) return source;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first decode reads only width and height into bounds and allocates no pixels.
        BitmapFactory.decodeFile(source.getPath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= 1280) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) throw new IOException("cannot decode " + source);
        // The target folder is not created here, so it must already exist.
        String dir = targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath();
        // The rename listener supplies the whole file name, extension included. The default
        // time-based name is the same for two files written in the same millisecond, so the later
        // file replaces the earlier one.
        String name = renameListener != null ? renameListener.rename(source.getPath())
                : System.currentTimeMillis() + (focusAlpha ? ".png" : ".jpg");
        File target = new File(dir, name);
        try (OutputStream out = new FileOutputStream(target)) {
            // Writes at quality 60. PNG is lossless, so the quality value affects only JPEG.
            bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            // The bitmap is recycled in finally, so its pixel memory is released even when writing
            // fails.
            bitmap.recycle();
        }
        return target;
    }
}
