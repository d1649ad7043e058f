package com.dorvarex.callme.framework.bean;

import tv.athena.annotation.ProguardKeepClass;

/** A request that another user sends in a call by unicast, such as "ask_gift": its type, sender and extra JSON. */
@ProguardKeepClass
public class UnicastRequest {
    private String type;
    private Long fromUid;
    private Long recvUid;
    private String extend;

    public String getType() {
        return type;
    }

    public Long getFromUid() {
        return fromUid;
    }

    public Long getRecvUid() {
        return recvUid;
    }

    public String getExtend() {
        return extend;
    }
}
