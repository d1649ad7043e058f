/*
 * Public fields mirror the keys of the server's wheel draw reply; ext stays a raw JsonElement
 * rather than a fixed class, so whatever JSON object that key holds can be read later.
 */
package com.dorvarex.hostclient.wheel;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 转盘抽奖后，服务器返回的结构
 */
@Keep
public class WheelDrawBean implements Serializable{
    /**
     * awardId : 1
     * prizeCount : 5
     * allPrizeCount : 10
     * shareCount : 10
     * serialId : E1O2OO02DFOP20PQDOFP
     * ext : {"oldFreeCoin":5,"newFreeCoin":10}
     */

    public int awardId;
    public int prizeCount;
    public int allPrizeCount;
    public int shareCount;
    public String serialId;
    public String type;
    public JsonElement ext;
}
