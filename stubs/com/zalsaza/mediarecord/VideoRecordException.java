// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.mediarecord;

/** Thrown when the recorder cannot do what it is asked (e.g. preview after release). */
public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
