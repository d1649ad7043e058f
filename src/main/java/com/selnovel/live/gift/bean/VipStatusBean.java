/*
 * Holds a uid, an int vip code and a long end time, and turns the code into a yes-or-no status.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class VipStatusBean {

    long uid;

    int vip;

    long vipEndTime;
    /**
     * True only when vip is exactly 1; a value of 0 or 2 both give false.
     */
    public boolean isVip(){
        return 1==vip;
    }

    public long getUid() {
        return uid;
    }

    public int getVip() {
        return vip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    /**
     * Prints the raw vip code, not the isVip result.
     */
    @Override
    public String toString() {
        return "VipStatusBean{" +
                "uid=" + uid +
                ", vip=" + vip +
                ", vipEndTime=" + vipEndTime +
                '}';
    }
}
