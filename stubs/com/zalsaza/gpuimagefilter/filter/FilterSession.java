// Stand-in for the maker's GPU filter SDK (com.zalsaza.gpuimagefilter; a renderer, not served by any registry).
package com.zalsaza.gpuimagefilter.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * The filters applied to a video stream. Nothing is drawn here: the session keeps each added
 * filter with the parameters last set on it.
 */
public class FilterSession {
    private final Map<Integer, Map<Integer, Object>> filters = new HashMap<>();
    private int nextId = 1;

    /** Adds a filter of [type] with its config path; returns its id. */
    public synchronized int addFilter(int type, String config) {
        int id = nextId++;
        filters.put(id, new HashMap<>());
        return id;
    }

    public synchronized void updateFilterParams(int filterId, Map<Integer, Object> params) {
        Map<Integer, Object> filter = filters.get(filterId);
        if (filter != null) filter.putAll(params);
    }
}
