// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A folder of cached resources: each key's bytes in <md5>.data and its full length, once known,
 * in <md5>.len.
 */
public final class SimpleCache implements Cache {
    private final File dir;
    final CacheEvictor evictor;

    /**
     * databaseProvider is ignored and dir is never locked, unlike ExoPlayer, whose SimpleCache
     * keeps its index in that database and throws IllegalStateException when another instance
     * already holds the folder.
     */
    public SimpleCache(File dir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    private static String name(String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes());
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    @Override
    public File fileFor(String key) {
        return new File(dir, name(key) + ".data");
    }

    private File lengthFile(String key) {
        return new File(dir, name(key) + ".len");
    }

    @Override
    public synchronized long getContentLength(String key) {
        File f = lengthFile(key);
        if (!f.exists()) {
            return -1;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] b = new byte[32];
            int n = in.read(b);
            return n > 0 ? Long.parseLong(new String(b, 0, n).trim()) : -1;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public synchronized void setContentLength(String key, long length) {
        try (FileOutputStream out = new FileOutputStream(lengthFile(key))) {
            out.write(String.valueOf(length).getBytes());
        } catch (IOException ignored) {
        }
    }

    @Override
    public synchronized void removeResource(String key) {
        fileFor(key).delete();
        lengthFile(key).delete();
    }

    void onWritten() {
        if (evictor != null) {
            evictor.onCacheWritten(dir);
        }
    }

    /**
     * Does nothing here, unlike ExoPlayer, where release also frees the folder lock.
     */
    @Override
    public void release() {
    }
}
