// Stand-in for the maker's video player view (com.yy.videoplayer; not served by any registry).
package com.yy.videoplayer.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class YMFPlayerView extends GLSurfaceView {
    public YMFPlayerView(Context context) {
        super(context);
    }
}
