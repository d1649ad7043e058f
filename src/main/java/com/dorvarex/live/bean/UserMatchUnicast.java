/*
 * Read-only record tying an id, a match id and a sid to the connected user's SimpleUserInfoVO;
 * each Long may be null when unset.
 */
package com.dorvarex.live.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class UserMatchUnicast {
    private Long id;
    private Long matchId;
    private Long sid;
    private SimpleUserInfoVO connectUserInfo;


    public Long getId() {
        return id;
    }

    public Long getMatchId() {
        return matchId;
    }

    public Long getSid() {
        return sid;
    }


    public SimpleUserInfoVO getConnectUserInfo() {
        return connectUserInfo;
    }
}
