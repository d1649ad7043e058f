// Stand-in for the maker's media SDK (com.zalsaza.mediafilters; not served by any registry).
package com.zalsaza.mediafilters;

import java.nio.ByteBuffer;

/** Takes the frames a media pipeline feeds it, and the size they have. */
public interface FrameConsumer {
    int getWidth();

    int getHeight();

    int getRotation();

    void setWidth(int width);

    void setHeight(int height);

    void onFeeding(ByteBuffer data, long pts, int width, int height);
}
