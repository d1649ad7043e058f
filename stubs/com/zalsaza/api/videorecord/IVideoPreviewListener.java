// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.api.videorecord;

public interface IVideoPreviewListener {
    /** The preview has started. */
    void onStart();
}
