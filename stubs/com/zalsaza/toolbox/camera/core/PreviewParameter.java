// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.toolbox.camera.core;

/** The size and frame rate the camera previews at. */
public class PreviewParameter {
    public int width;
    public int height;
    public int frameRate;
}
