/*
 * Passes action counts, filter info, listener registration and action clearing straight through to
 * the filter engine held from FilterCenter.
 */
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.utils.IFilterInfoListener;
import com.zalsaza.toolbox.log.Logger;

public class PlayerFilter {
    private static final String TAG = "ad";
    /**
     * Captured once at construction, so every call goes to this same engine.
     */
    private FilterEngine engine = FilterCenter.getInstance().getFilterEngine();

    public int getActionCount() {
        return this.engine.getActionCount();
    }

    public void setFilterInfoListener(IFilterInfoListener listener) {
        // Null is logged and still passed on to the engine.
        Logger.info(TAG, "setFilterInfoListener:" + (listener == null ? "null" : "new listener"));
        this.engine.setFilterInfoListener(listener);
    }

    public String getFilterInfo() {
        return this.engine.getFilterInfo();
    }

    public void clearFilterActions() {
        Logger.info(TAG, "[PlayerFilter]clearFilterActions.");
        this.engine.clearFilterActions();
    }
}
