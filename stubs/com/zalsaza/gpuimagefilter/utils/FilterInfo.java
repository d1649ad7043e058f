// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/** One filter of a session: its id and its parameters by parameter id. */
public class FilterInfo {
    public int mFilterId = -1;
    public Map<Integer, BaseFilterParameter> mParameterMap = new LinkedHashMap<>();
}
