/*
 * Mirrors the wheel state the server returns when the wheel is clicked: a showWheel flag, the
 * wheel id, three counters and the list of WheelPrizesBean entries that make up the wheel. Objects
 * are serializable and kept from shrinking through @Keep.
 */
package com.dorvarex.hostclient.wheel;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 转盘点击收到的bean
 */
@Keep
public class WheelInfoBean implements Serializable{

    /**
     * showWheel : 1
     * prizeWheelId : 23
     * prizeCount : 5
     * allPrizeCount : 10
     * shareCount : 10
     * prizes : [{"awardId":1,"awardName":"轮子","tip":"轮子图标","type":"coin","extend":{"value":"个"}},{"awardId":2,"awardName":"钻石","tip":"钻石图标","type":"coin","extend":{"value":"个"}},{"awardId":3,"awardName":"VIP","tip":"VIP图标","type":"level","extend":{"value":"号"}},{"awardId":4,"awardName":"盲盒","tip":"盲盒图标","type":"goods","extend":{"value":"件"}}]
     */

    public int showWheel;
    public int prizeWheelId;
    public int prizeCount;
    public int allPrizeCount;
    public int shareCount;
    public List<WheelPrizesBean> prizes;

    @Override
    public String toString() {
        // Every field is printed; the prize list appears through List.toString, so each element
        // prints however WheelPrizesBean renders itself, and a null list prints as "null".
        return "WheelInfoBean{" +
                "showWheel=" + showWheel +
                ", prizeWheelId=" + prizeWheelId +
                ", prizeCount=" + prizeCount +
                ", allPrizeCount=" + allPrizeCount +
                ", shareCount=" + shareCount +
                ", prizes=" + prizes +
                '}';
    }
}
