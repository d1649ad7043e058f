/*
 * Holds one member's figures: identity (uid, nickname, avatar, sex), call totals, several income
 * and penalty parts, a dollar income and a week flag. All fields are boxed types, so any getter
 * may return null. Only the week flag has a setter.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class MemberAchievement {

    private Long supervisorShare;

    private Long weeklyActIncome;

    private Long officialPunish;

    private Long officialReward;

    private Long liveFreeCount;

    private Long otherIncome;

    private Long giftIncome;

    private Long duration;

    private Long income;

    private Long totalReject;

    private Long totalAccept;

    private Long totalBeCall;

    private Integer sex;

    private String nickname;

    private String avatar;

    private Long uid;

    private Long acceptRatePunish;

    private Long liveFreeCountIncome;

    private Long durationIncome;

    /**
     * This is the only Double here; every other amount is a Long, so mixing it with them in
     * arithmetic needs an explicit conversion.
     */
    private Double inComeDollar;

    public Long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getSex() {
        return sex;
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

    public Long getIncome() {
        return income;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getGiftIncome() {
        return giftIncome;
    }

    public Long getOtherIncome() {
        return otherIncome;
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

    public Long getDurationIncome() {
        return durationIncome;
    }

    public Long getLiveFreeCountIncome() {
        return liveFreeCountIncome;
    }

    public Long getWeeklyActIncome() {
        return weeklyActIncome;
    }

    public Long getAcceptRatePunish() {
        return acceptRatePunish;
    }

    public Double getInComeDollar() {
        return inComeDollar;
    }

    public Long getSupervisorShare() {
        return supervisorShare;
    }

    /**
     * A Boolean has three states, null, true and false, and it stays null until setWeek is called.
     */
    private Boolean isWeek;

    public void setWeek(Boolean week) {
        isWeek = week;
    }

    /**
     * Returns null if setWeek was never called, and unboxing that null into a boolean throws
     * NullPointerException.
     */
    public Boolean getWeek() {
        return isWeek;
    }
}
