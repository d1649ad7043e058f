/*
 * Holds one period's counters as boxed Long values, such as income parts, call totals, duration
 * and official rewards or penalties, plus an Integer date. Every field can be null, so a caller
 * that unboxes a getter's result must check it first. Only the date can be changed through a
 * setter; the other fields have getters alone.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class AchievementItem {

    private Long officialPunish;

    private Long officialReward;

    private Long liveFreeCount;

    private Long otherIncome;

    private Long giftIncome;

    private Long income;

    private Long duration;

    private Long totalReject;

    private Long totalAccept;

    private Long totalBeCall;

    /**
     * The date is the only Integer field, and it is the only value that code outside the class can
     * overwrite.
     */
    private Integer date;


    public Long getGiftIncome() {
        return giftIncome;
    }

    public Long getOtherIncome() {
        return otherIncome;
    }

    public Integer getDate() {
        return date;
    }

    public Long getTotalBeCall() {
        return totalBeCall;
    }

    public Long getTotalAccept() {
        return totalAccept;
    }

    public Long getTotalReject() {
        return totalReject;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getIncome() {
        return income;
    }

    /**
     * Replaces the stored date, and null is accepted; no other field has a setter.
     */
    public void setDate(Integer date) {
        this.date = date;
    }

    public Long getLiveFreeCount() {
        return liveFreeCount;
    }

    public Long getOfficialReward() {
        return officialReward;
    }

    public Long getOfficialPunish() {
        return officialPunish;
    }
}
