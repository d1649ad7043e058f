/*
 * Holds one local media item (image, video or audio) by path, MIME type, size, dimensions,
 * duration and date, plus name, artist and music flag for audio. The loader fills items from
 * MediaStore rows through the full constructor, and the two factories build one from a File.
 * Equality goes by path alone, while natural order is by dateAdded, newest first.
 */
package com.dralavo.imgselector.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

public class LocalResource implements Serializable, Comparable<LocalResource> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * PIC and VIDEO are single bits, 1 and 2, which the loader tests as a mask; TYPE_AUDIO is 3,
     * and the loader's audio mask is the literal 4.
     */
    public static final int TYPE_PIC = 0x01;
    public static final int TYPE_VIDEO = 0x01 << 1;
    public static final int TYPE_AUDIO = 3;
    public int type;
    public String path;
    public String mimeType;
    public int width;
    public int height;
    public long durationMs;
    public long fileLength;
    public long dateAdded;

    public int isMusic = 0;
    public String name;
    public String artist;

    // 来源地址，如果是视频必须保持
    public String originalPath;

    public LocalResource(){}

    public LocalResource(@Type int type, String path, long fileLength, long dateTaken, long duration,
            String mimeType){
        this(type, path, fileLength, dateTaken, duration, mimeType, 0, 0);
    }

    public LocalResource(@Type int type, String path, long fileLength, long dateTaken, long duration,
            String mimeType, int width, int height){
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        this.dateAdded = dateTaken;
        this.durationMs = duration;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public static LocalResource createImageTypeLocalResource(@NonNull File file){
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_PIC;
        localResource.path = file.getAbsolutePath();
        if (file.exists()) {
            localResource.fileLength = file.length();
            localResource.mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }
        if (localResource.mimeType == null) {
            localResource.mimeType = "image/*";
        }
        localResource.dateAdded = System.currentTimeMillis();
        return localResource;
    }

    @Nullable
    public static LocalResource createVideoTypeLocalResource(@NonNull File file, String originalPath){
        // Returns null for a missing or empty file, unlike the image factory, so callers must
        // check.
        if (!file.exists() || file.length() <= 0) {
            return null;
        }
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_VIDEO;
        localResource.path = file.getAbsolutePath();
        localResource.fileLength = file.length();
        localResource.mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (localResource.mimeType == null) {
            localResource.mimeType = "video/*";
        }
        localResource.originalPath = originalPath;
        localResource.dateAdded = System.currentTimeMillis();
        return localResource;
    }


    @Override public int compareTo(@NonNull LocalResource o) {
        // With this at 200 and o at 100 the result is -1, so the larger dateAdded sorts first;
        // equal dates give 0 even when the paths differ.
        return o.dateAdded < dateAdded ? -1 : o.dateAdded == dateAdded ? 0 : 1;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalResource)) return false;
        LocalResource that = (LocalResource) o;
        // Distinct items with a null path are never equal.
        return path != null && path.equals(that.path);
    }

    @Override public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
