// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.gpuimagefilter.utils;

/** Hears the filter description (JSON) of an engine when it changes. */
public interface IFilterInfoListener {
    void onFilterInfo(String filterInfo);
}
