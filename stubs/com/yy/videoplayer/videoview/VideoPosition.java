// Stand-in for the maker's video player layout type (com.yy.videoplayer; not served by any registry).
package com.yy.videoplayer.videoview;

public class VideoPosition {
    public int mIndex;
    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
}
