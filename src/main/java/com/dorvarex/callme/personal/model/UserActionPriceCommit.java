/*
 * Mutable holder of three Integer prices, for IM chat, resource viewing and video chat, with
 * getters and setters.
 */
package com.dorvarex.callme.personal.model;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class UserActionPriceCommit {

    /**
     * Fields default to null and the setters accept null, so callers must check before unboxing.
     */
    private Integer imChat;
    private Integer viewRes;

    public Integer getImChat() {
        return imChat;
    }

    public void setImChat(Integer imChat) {
        this.imChat = imChat;
    }

    public Integer getViewRes() {
        return viewRes;
    }

    public void setViewRes(Integer viewRes) {
        this.viewRes = viewRes;
    }

    private Integer videoChat;

    public Integer getVideoChat() {
        return videoChat;
    }

    public void setVideoChat(Integer videoChat) {
        this.videoChat = videoChat;
    }
}
