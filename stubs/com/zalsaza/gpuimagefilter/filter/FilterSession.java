// Stand-in for the filter session of the maker's media SDK (com.zalsaza gpuimagefilter, not served
// by any registry): a device. No GPU filters run here; the session keeps the filters added to the
// stream and their settings.
package com.zalsaza.gpuimagefilter.filter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterSession {
    private int nextId = 1;
    private final Map<Integer, Map<Integer, Object>> filters = new LinkedHashMap<>();

    /** Adds a filter of that type (8: an effect-file filter, 30: an AR gift); returns its id. */
    public synchronized int addFilter(int type, String extra) {
        int id = nextId++;
        Map<Integer, Object> conf = new HashMap<>();
        conf.put(0, type);
        filters.put(id, conf);
        return id;
    }

    /** Sets a filter's settings (1: effect file or config, 2: its parameters); false for an unknown id. */
    public synchronized boolean updateFilterParams(int filterId, Map<Integer, ?> params) {
        Map<Integer, Object> conf = filters.get(filterId);
        if (conf == null) return false;
        conf.putAll(params);
        return true;
    }

    public synchronized void removeFilter(int filterId) {
        filters.remove(filterId);
    }

    /** The settings of each filter on the stream, by id (0: its type). */
    public synchronized Map<Integer, Map<Integer, Object>> filters() {
        Map<Integer, Map<Integer, Object>> copy = new LinkedHashMap<>();
        for (Map.Entry<Integer, Map<Integer, Object>> e : filters.entrySet()) copy.put(e.getKey(), new HashMap<>(e.getValue()));
        return copy;
    }
}
