/*
 * Service contract for checking heartbeat state; the check returns nothing.
 */
package com.dorvarex.hostclient

interface IHostHeartBeatService {
    /**
     * 检查心跳状态
     */
    fun isStartHeartBeat()
}
