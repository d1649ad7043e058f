// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

/** Where a stream is drawn: the view, the render mode, the stream's uid and its seat. */
public class ThunderVideoCanvas {
    public Object mView;
    public int mRenderMode;
    public String mUid;
    public int mSeatIndex = -1;

    public ThunderVideoCanvas(Object view, int renderMode, String uid) {
        mView = view;
        mRenderMode = renderMode;
        mUid = uid;
    }

    public ThunderVideoCanvas(Object view, int renderMode, String uid, int seatIndex) {
        this(view, renderMode, uid);
        mSeatIndex = seatIndex;
    }
}
