// Stand-in for the maker's GPU filter SDK (com.zalsaza.gpuimagefilter; a renderer, not served by any registry).
package com.zalsaza.gpuimagefilter.utils;

/** Filter ids and values of the filter session. */
public final class FilterConstants {
    /** The id of no filter. */
    public static final int INVALID_FILTER_ID = -1;

    private FilterConstants() {
    }
}
