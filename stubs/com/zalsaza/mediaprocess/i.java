// Stand-in for the maker's media SDK (com.zalsaza media processing, not served by any registry): obfuscated spelling.
package com.zalsaza.mediaprocess;

import com.zalsaza.api.process.IMediaListener;

/** Takes a still picture from a video. There is no video decoder here, so it always fails. */
public class i {
    private IMediaListener listener;

    public void setPath(String videoPath, String imagePath) {
    }

    public void setSnapshotTime(double seconds) {
    }

    public void setSnapshotImageSize(int width, int height) {
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void snapshot() {
        if (listener != null) listener.onError(-1, "no video decoder");
    }
}
