// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

import android.graphics.Bitmap;

import com.yy.videoplayer.videoview.VideoPosition;

import java.util.ArrayList;

public class ThunderMultiVideoViewParam {
    public int mViewId;
    public Bitmap mBgBitmap;
    public VideoPosition mBgPosition;
    public ArrayList<VideoPosition> mVideoPositions;
}
