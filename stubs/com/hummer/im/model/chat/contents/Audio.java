// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): voice content (a local path serves as URL on one device).
package com.hummer.im.model.chat.contents;

import android.media.MediaMetadataRetriever;
import com.hummer.im.model.chat.Content;
import java.io.File;

public class Audio extends Content {
    private final String url;
    private final int duration;

    public Audio(String url, int duration) {
        this.url = url;
        this.duration = duration;
    }

    public static Audio create(String path) {
        if (path == null || !new File(path).isFile()) return null;
        return new Audio(path, (int) Video.metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
