// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.utils.IFilterInfoListener;

/** A filter session: the filter description (JSON) set on it and the actions applied since cleared. */
public class FilterEngine {
    private final int sessionId;
    private String filterInfo = "";
    private int actionCount;
    private IFilterInfoListener listener;

    FilterEngine(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public synchronized void setFilterJson(String json, boolean notify) {
        filterInfo = json == null ? "" : json;
        actionCount++;
        if (notify && listener != null) listener.onFilterInfo(filterInfo);
    }

    public synchronized int getActionCount() {
        return actionCount;
    }

    public synchronized void setFilterInfoListener(IFilterInfoListener listener) {
        this.listener = listener;
    }

    public synchronized String getFilterInfo() {
        return filterInfo;
    }

    public synchronized void clearFilterActions() {
        actionCount = 0;
    }
}
