// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.api.config;

/** Preview aspect ratio; OTHER takes the width and height given with it. */
public enum AspectRatioType {
    ASPECT_RATIO_OTHER
}
