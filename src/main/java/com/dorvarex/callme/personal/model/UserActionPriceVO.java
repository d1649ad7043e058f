/*
 * Mutable holder for a user's prices for IM chat, resource viewing and video chat, each with a
 * companion ...Sys value, plus a uid.
 */
package com.dorvarex.callme.personal.model;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class UserActionPriceVO {

    /**
     * All fields are Integer (Long for uid), so an absent value stays null, and unboxing it into
     * an int throws NullPointerException.
     */
    private Integer imChat;

    private Integer viewRes;

    /**
     * uid has no getter or setter in this class.
     */
    private Long uid;
    /**
     * Each ...Sys field has its own accessor pair, independent of the matching price field.
     */
    private Integer imChatSys;
    private Integer viewResSys;

    private Integer videoChat;
    private Integer videoChatSys;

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

    public Integer getVideoChat() {
        return videoChat;
    }

    public void setVideoChat(Integer videoChat) {
        this.videoChat = videoChat;
    }

    public Integer getImChatSys() {
        return imChatSys;
    }

    public void setImChatSys(Integer imChatSys) {
        this.imChatSys = imChatSys;
    }

    public Integer getViewResSys() {
        return viewResSys;
    }

    public void setViewResSys(Integer viewResSys) {
        this.viewResSys = viewResSys;
    }

    public Integer getVideoChatSys() {
        return videoChatSys;
    }

    public void setVideoChatSys(Integer videoChatSys) {
        this.videoChatSys = videoChatSys;
    }
}
