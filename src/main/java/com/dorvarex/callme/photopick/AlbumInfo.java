package com.dorvarex.callme.photopick;

import androidx.annotation.NonNull;

/**
 * One album (media-store bucket): its name, id, item count and cover picture.
 */
public class AlbumInfo {
    public String folder = "";
    public String bucketId = "";
    public int count;
    public String image = "";
    public String thumb = "";

    @NonNull
    @Override
    public String toString() {
        return "AlbumInfo{folder=" + folder + ", bucketId=" + bucketId + ", count=" + count + "}";
    }
}
