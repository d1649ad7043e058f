/*
 * Holds one room broadcast for a game as read-only data: a room id, a game id, an action type, an
 * extend string and a server time. No setter or constructor here assigns the private fields, so
 * only a mechanism that writes fields directly, such as reflection, can give them values other
 * than defaults.
 */
package com.dorvarex.callme.game.model;

import tv.athena.annotation.ProguardKeepClass;

/**
 * 房间广播的用于游戏的信息
 */
@ProguardKeepClass
public class RoomBroadcastForGameVO {
    /**
     * Boxed Long, so it can stay null when absent, unlike serverTime, which defaults to 0.
     */
    private Long sid;
    private String gameId;
    private String actionType;
    private String extend;
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }

    public Long getSid() {
        return sid;
    }

    public String getGameId() {
        return gameId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getExtend() {
        return extend;
    }

    @Override
    public String toString() {
        return "RoomBroadcastForGameVO{" +
                "sid=" + sid +
                ", gameId='" + gameId + '\'' +
                ", actionType='" + actionType + '\'' +
                ", extend='" + extend + '\'' +
                ", serverTime=" + serverTime +
                '}';
    }
}
