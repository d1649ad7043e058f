package com.dorvarex.hostclient.wheel;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 转盘服务器返回的奖品item
 */
@Keep
public class WheelPrizesBean implements Serializable{
    /**
     * awardId : 4
     * awardName : 盲盒
     * tip : 盲盒
     * type : goods
     * extend : {"value":"件"}
     */

    public int awardId;
    public String awardName;
    public String tip;
    public String awardImg;
    public String type;
    public Extend extend;

    /**
     * Extend holds both the unit text in value and the coin counts; fields a payload leaves out
     * stay null or 0.
     */
    @Keep
     static class Extend implements Serializable{
        /**
         * value : 件
         */

        public String value;

        /**
         * oldFreeCoin : 5
         * newFreeCoin : 10
         */

        public int oldFreeCoin;
        public int newFreeCoin;
    }
}
