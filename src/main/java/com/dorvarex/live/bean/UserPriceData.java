/*
 * Holds one user's price values and two permission flags, exposed through getters and rendered on
 * one line by toString.
 */
package com.dorvarex.live.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class UserPriceData {
    /**
     * Package-private fields, so classes in this package can assign them directly.
     */
    Long uid;
    int sendMsgPrice;
    int viewPrivatePrice;
    int videoChat;
    /**
     * Both permission flags start true and stay allowed unless set false; the prices default to
     * zero.
     */
    boolean allowIm = true;
    boolean allowVideo = true;

    public Long getUid() {
        return uid;
    }

    public int getSendMsgPrice() {
        return sendMsgPrice;
    }

    public int getViewPrivatePrice() {
        return viewPrivatePrice;
    }

    public int getVideoChat() {
        return videoChat;
    }

    public boolean isAllowIm() {
        return allowIm;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    @Override
    public String toString() {
        return "UserPriceData{" +
            "uid=" + uid +
            ", sendMsgPrice=" + sendMsgPrice +
            ", viewPrivatePrice=" + viewPrivatePrice +
            ", videoChat=" + videoChat +
            ", allowIm=" + allowIm +
            ", allowVideo=" + allowVideo +
            '}';
    }
}
