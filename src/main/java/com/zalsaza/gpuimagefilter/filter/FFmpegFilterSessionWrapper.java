/*
 * Obtains a filter session from the FilterCenter singleton and forwards its id and JSON filter
 * description to it.
 */
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.toolbox.log.Logger;

public class FFmpegFilterSessionWrapper {

    private FilterEngine filterSession;


    public FFmpegFilterSessionWrapper() {
        //向FilterCenter请求生成一个FilterSession对象
        filterSession = FilterCenter.getInstance().createFilterSession();
    }

    /**
     * Obtains a session tied to the given player id instead of a general one.
     */
    public FFmpegFilterSessionWrapper(int playId) {
        filterSession = FilterCenter.getInstance().createPlayerFilterSession(playId);
    }

    public int getFilterId() {
        return filterSession.getSessionId();
    }

    public void setFilterJson(String json) {
        Logger.info("FFmpegFilterSessionWrapper", "setFilterJson =" + json);
        filterSession.setFilterJson(json, true);
    }

}
