// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): video content with its cover (local paths serve as URLs on one device).
package com.hummer.im.model.chat.contents;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import com.hummer.im.model.chat.Content;
import java.io.File;

public class Video extends Content {
    private final String videoUrl;
    private final String coverUrl;
    private final int videoSize;
    private final int videoDuration;
    private final int videoWidth;
    private final int videoHeight;
    private final int coverWidth;
    private final int coverHeight;

    public Video(String videoUrl, String coverUrl, int videoSize, int videoDuration, int videoWidth, int videoHeight,
                 int coverWidth, int coverHeight) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.videoSize = videoSize;
        this.videoDuration = videoDuration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    public static Video create(String videoPath, String coverPath) {
        if (videoPath == null || !new File(videoPath).isFile()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (coverPath != null) BitmapFactory.decodeFile(coverPath, o);
        return new Video(videoPath, coverPath, (int) new File(videoPath).length(),
                (int) metadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION),
                (int) metadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                (int) metadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
    }

    static long metadata(String path, int key) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String v = r.extractMetadata(key);
            return v == null ? 0 : Long.parseLong(v);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    public String getVideoUrl() { return videoUrl; }
    public String getCoverUrl() { return coverUrl; }
    public int getVideoSize() { return videoSize; }
    public int getVideoDuration() { return videoDuration; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public int getCoverWidth() { return coverWidth; }
    public int getCoverHeight() { return coverHeight; }
}
