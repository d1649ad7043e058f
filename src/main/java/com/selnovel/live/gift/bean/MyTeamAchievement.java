/*
 * Gson fills these fields from the reply. Neither field has a starting value, so both getters
 * return null when the reply leaves a field out. memberCount is a boxed Integer.
 */
package com.selnovel.live.gift.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * Reply of callme_anchor/queryMyTeamAchievement and queryMyTeamWeekIncome: the team's members.
 */
@ProguardKeepClass
public class MyTeamAchievement {
    private Integer memberCount;
    private List<MemberAchievement> memberAchievements;

    public Integer getMemberCount() {
        return memberCount;
    }

    public List<MemberAchievement> getMemberAchievements() {
        return memberAchievements;
    }
}
