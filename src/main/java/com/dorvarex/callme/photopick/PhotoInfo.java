package com.dorvarex.callme.photopick;

/**
 * One picture or video in an album.
 */
public class PhotoInfo {
    public String path = "";
    public String bucketId = "";
    public boolean isVideo;
    public long dateAdded;
}
